package fido;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.onfido.android.sdk.capture.ExitCode;
import com.onfido.android.sdk.capture.Onfido;
import com.onfido.android.sdk.capture.OnfidoConfig;
import com.onfido.android.sdk.capture.OnfidoFactory;
import com.onfido.android.sdk.capture.errors.OnfidoException;
import com.onfido.android.sdk.capture.upload.Captures;
import com.onfido.android.sdk.capture.upload.Document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import velnedex.corp.velderio.client.VelderioClient;

/**
 * Runs the capture flow of the Onfido SDK. The account id is the flow's SDK token. Every outcome is
 * handed to the listener: COMPLETED with the ids of the captured document sides, EXITED or ERROR
 * with an empty list.
 */
public class DefaultFidoLauncher implements FidoLauncher {

    public static final int REQUEST_CODE = 0x0F1D;

    public final VelderioClient client;
    public final BiConsumer<Status, List<String>> listener;
    /**
     * Null until launch: results that arrive before any flow was started are not this launcher's.
     */
    public Onfido onfido;

    public DefaultFidoLauncher(VelderioClient client, BiConsumer<Status, List<String>> listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void launch(Fragment fragment, String accountId, boolean nfcEnabled) {
        onfido = OnfidoFactory.create(fragment.requireContext()).getClient();
        OnfidoConfig.Builder builder = OnfidoConfig.builder(fragment.requireContext()).withSDKToken(accountId);
        if (nfcEnabled) {
            builder.withNFCReadFeature();
        }
        onfido.startActivityForResult(fragment, REQUEST_CODE, builder.build());
    }

    @Override
    public void handleActivityResult(int resultCode, Intent data) {
        if (onfido == null) {
            return;
        }
        onfido.handleActivityResult(resultCode, data, new Onfido.OnfidoResultListener() {
            @Override
            public void userCompleted(Captures captures) {
                List<String> ids = new ArrayList<>();
                Document document = captures.getDocument();
                if (document != null) {
                    ids.add(document.getFront().getId());
                    if (document.getBack() != null) {
                        ids.add(document.getBack().getId());
                    }
                }
                listener.accept(Status.COMPLETED, ids);
            }

            @Override
            public void userExited(ExitCode exitCode) {
                listener.accept(Status.EXITED, Collections.emptyList());
            }

            @Override
            public void onError(OnfidoException exception) {
                listener.accept(Status.ERROR, Collections.emptyList());
            }
        });
    }
}

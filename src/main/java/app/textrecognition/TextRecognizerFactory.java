package app.textrecognition;

import androidx.annotation.NonNull;

import com.google.mlkit.vision.text.TextRecognizer;

import mlkit.support.i_2;

import wc.n_2;

public class TextRecognizerFactory {

    /**
     * Creates an instance of {@link TextRecognizer}.
     *
     * @param options Options for the text recognizer.
     */
    @NonNull
    public static TextRecognizer createRecognizer(@NonNull RecognizerOptions options) {
        // Obtains an n_2 from i_2.c() by class and delegates building the recognizer to it.
        n_2 factory = i_2.c().a(n_2.class);
        return factory.a(options);
    }
}

/*
 * A radio button subclass whose single constructor calls an initAttributes hook with null
 * attributes; the hook does nothing here.
 */
package app.ui;

import androidx.appcompat.widget.AppCompatRadioButton;

import android.content.Context;
import android.util.AttributeSet;

public class CustomWidget extends AppCompatRadioButton {

    public CustomWidget(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
    }

}

/*
 * A button subclass whose constructors both route through an initAttributes hook, which does
 * nothing here.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        // Passes null attributes because this constructor is not given any.
        initAttributes(context, null);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

}

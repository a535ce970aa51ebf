/*
 * Converts each source object into a Text.c_2 built with the Matrix given at construction, shared
 * by every conversion. zza casts its argument to e6_2, so other inputs throw ClassCastException.
 */
package app.textrecognition;

import android.graphics.Matrix;

import com.google.mlkit.vision.text.Text;

import s9.e6_2;
import s9.s6_2;

public final class TextBlockMapper implements s6_2 {
    public final Matrix matrix;

    public TextBlockMapper(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public final Object zza(Object obj) {
        Matrix matrix2 = this.matrix;
        e6_2 source = (e6_2) obj;
        return new Text.c_2(source, matrix2);
    }
}

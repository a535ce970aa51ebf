/*
 * Converts each source object into a Text.a_2 built with the Matrix given at construction, shared
 * by every conversion. zza casts its argument to g6_2, so other inputs throw ClassCastException.
 */
package app.textrecognition;

import android.graphics.Matrix;

import com.google.mlkit.vision.text.Text;

import s9.g6_2;
import s9.s6_2;

public final class TextElementMapper implements s6_2 {
    public final Matrix matrix;

    public TextElementMapper(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public final Object zza(Object obj) {
        Matrix matrix2 = this.matrix;
        g6_2 source = (g6_2) obj;
        return new Text.a_2(source, matrix2);
    }
}

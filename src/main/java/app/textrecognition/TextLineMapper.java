/*
 * Builds an ML Kit Text.Line from each source object, using the Matrix given at construction for
 * every line. zza casts its argument to i6_2, so other inputs throw ClassCastException.
 */
package app.textrecognition;

import android.graphics.Matrix;

import com.google.mlkit.vision.text.Text;

import s9.i6_2;
import s9.s6_2;

public final class TextLineMapper implements s6_2 {
    public final Matrix matrix;

    public TextLineMapper(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public final Object zza(Object obj) {
        Matrix matrix2 = this.matrix;
        i6_2 source = (i6_2) obj;
        return new Text.Line(source, matrix2);
    }
}

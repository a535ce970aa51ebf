/*
 * Declares two callbacks for slip items that receive a required document type with a mix of
 * Strings, ints and flags.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.data.KycStatus;

public interface JalveDorItemListener {
    /**
     * The third parameter is a boxed Boolean and may be null, unlike the two primitive booleans
     * further on.
     */
    public void onJalveDorItemAdded(KycStatus.RequiredDocumentType requireddocumenttype, String s, Boolean flag, int i, int j, String s1, boolean flag1, boolean flag2, int k, int l, String s2, String s3);

    /**
     * Same first ten parameters as onJalveDorItemAdded, without the two trailing Strings.
     */
    public void onJalveDorItemUpdated(KycStatus.RequiredDocumentType requireddocumenttype, String s, Boolean flag, int i, int j, String s1, boolean flag1, boolean flag2, int k,
            int l);
}

/*
 * Checks AhadeesHelper's two lookups against the app's resource arrays under Robolectric. A place
 * is a chapter, topic and sub-topic index triple, all zero-based, while the labels in the texts
 * are one-based. The first test walks every place and checks that the page texts, the page numbers
 * and the five parallel language arrays all have the same length. The second test checks that
 * lookups outside the known ranges come back empty instead of failing.
 */
package com.cytavel.helper;

import android.content.res.Resources;

import com.cytavel.AppTest;
import com.ifelsetech.munthakhabahadees.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The nested array walks of AhadeesHelper: [chapter][topic][sub-topic] for page texts,
 * [chapter][sub-topic][topic] for page numbers, and an empty list for an index out of range.
 */
public class AhadeesHelperTest extends AppTest {

    @Test
    public void walksPageTextsAndNumbersInTheirOwnOrder() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        AhadeesHelper helper = AhadeesHelper.getInstance();
        // Indices 3, 5, 1 read as "Topic 4.6, Ahadees" because the labels add one to each index,
        // and sub-topic 1 is the Ahadees half.
        assertEquals(Arrays.asList("Topic 4.6, Ahadees, page 1: sample text on patience.", "Topic 4.6, Ahadees, page 2: sample text on prayer."),
                helper.getDetailPageArray(res, R.array.ahadees_english_description, 3, 5, 1));
        assertEquals(Arrays.asList("85", "86"), helper.getPageNumbers(res, 3, 5, 1));
        // In the same topic the Quran pages (83, 84) come just before the Ahadees pages (85, 86).
        assertEquals(Arrays.asList("83", "84"), helper.getPageNumbers(res, 3, 5, 0));
        // Topic count of each of the seven chapters, 30 topics in all; the walk trusts these
        // counts to stay inside the arrays.
        int[] topics = {4, 7, 5, 7, 3, 3, 1};
        for (int c = 0; c < topics.length; c++)
            for (int t = 0; t < topics[c]; t++)
                for (int s = (c == 1 && t == 3) || (c == 4 && t == 1) ? 1 : 0; s < 2; s++) {
                    // For example c = 2, t = 1, s = 1 expects the text to start with "Topic 3.2,
                    // Ahadees, page 1".
                    String place = "Topic " + (c + 1) + "." + (t + 1) + ", " + (s == 0 ? "Quran" : "Ahadees") + ", page 1";
                    String first = helper.getDetailPageArray(res, R.array.ahadees_english_description, c, t, s).get(0);
                    assertTrue(first, first.startsWith(place));
                    int pages = helper.getPageNumbers(res, c, t, s).size();
                    assertTrue(place, pages > 0);
                    // Each of these arrays must list one entry per page number, or a page would
                    // show text from a neighbouring place.
                    for (int array : new int[]{R.array.ahadees_arabic_description, R.array.ahadees_arabic_reference, R.array.ahadees_english_reference, R.array.ahadees_tamil_description, R.array.ahadees_tamil_reference})
                        assertEquals(place, pages, helper.getDetailPageArray(res, array, c, t, s).size());
                }
    }

    @Test
    public void indexOutOfRangeGivesEmptyList() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        AhadeesHelper helper = AhadeesHelper.getInstance();
        // Each triple breaks one level: chapter 7 past the seven chapters, a negative chapter,
        // topic 1 of the last chapter (which holds one topic), and sub-topic 2.
        int[][] outside = {{7, 0, 0}, {-1, 0, 0}, {6, 1, 0}, {0, 0, 2}};
        for (int[] i : outside) {
            assertEquals(Collections.emptyList(), helper.getDetailPageArray(res, R.array.ahadees_english_description, i[0], i[1], i[2]));
            assertEquals(Collections.emptyList(), helper.getPageNumbers(res, i[0], i[1], i[2]));
        }
    }
}

/*
 * Wraps either a stage header or a content item as one list entry, tagged by the VIEW_TYPE
 * constants. The isbn field is the shared key. It holds the content's ISBN or, for a stage, the
 * stage's period. equals compares it the same way Content compares ISBNs.
 */
package com.fenvezo.era.data;

import android.text.TextUtils;

public class StageContent {
    public static final int VIEW_TYPE_STAGE = 0;
    public static final int VIEW_TYPE_CONTENT = 1;
    public static final int VIEW_TYPE_PROGRESS = 2;

    public int type;
    public int count;
    public String isbn;
    public Content content;
    public EnglishStage englishStage;

    public StageContent(int type, String isbn) {
        this.type = type;
        this.isbn = isbn;
    }

    /**
     * Leaves type at its default of 0, which is VIEW_TYPE_STAGE.
     */
    public StageContent(String isbn) {
        this.isbn = isbn;
    }

    public StageContent(Content content) {
        this.type = VIEW_TYPE_CONTENT;
        this.content = content;
        // Reads content.isbn, so content must be non-null; the stage constructors likewise read
        // englishStage.period.
        this.isbn = content.isbn;
    }

    public StageContent(EnglishStage englishStage) {
        this.type = VIEW_TYPE_STAGE;
        this.englishStage = englishStage;
        this.isbn = englishStage.period;
    }

    public StageContent(EnglishStage englishStage, int count) {
        this.type = VIEW_TYPE_STAGE;
        this.englishStage = englishStage;
        this.count = count;
        this.isbn = englishStage.period;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof StageContent) {
            StageContent stageContent = (StageContent) obj;
            if (!TextUtils.isEmpty(isbn) && !TextUtils.isEmpty(stageContent.isbn)) {
                return isbn.equals(stageContent.isbn);
            }
        }
        return false;
    }
}

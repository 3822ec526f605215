/*
 * Runnable that starts PdfActivity from the given context and then dismisses
 * BookReadActivity.mydialog, so it must run only after BookReadActivity.show has assigned that
 * dialog.
 */
package com.bellelio.android.bookreader.book;

import android.content.Context;
import android.content.Intent;

import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.pdf.PdfActivity;

class PDFThread implements Runnable {
    private Context mContext;

    public PDFThread(Context context, Book book) {
        super();
        this.mContext = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(mContext, PdfActivity.class);
        mContext.startActivity(intent);
        BookReadActivity.mydialog.dismiss();
    }
};

/*
 * Opens a downloaded book in the reader that matches its type. For PDF, EPUB and TXT, the code
 * builds a path from the book's mData folder and a fixed suffix, and stores the reading settings
 * in static fields of the target reader. It then checks that the file exists and either shows an
 * error dialog or starts the reader. PDF opening is handed to PDFThread, which starts PdfActivity
 * and then dismisses the progress dialog held here. The static fields must be set before the
 * reader starts, because only EPUB sends anything through the intent, and that is just the book
 * and user ids.
 */
package com.bellelio.android.bookreader.book;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.pdf.PdfActivity;
import com.bellelio.app.common.StringUtils;

import java.io.File;

import org.geometerplus.android.fbreader.FBReader;

public class BookReadActivity {
    /**
     * Progress dialog shown while a PDF opens. It is static so PDFThread can dismiss it after
     * starting PdfActivity, and each PDF open replaces it.
     */
    static ProgressDialog mydialog = null;

    public static void show(final Context context, Book book) {
        // Types are tested in the order PDF, EPUB, MEB, TXT. A book of any other type falls
        // through with no dialog and no reader started.
        if (book.bookType == Book.BOOK_TYPE_PDF) {
            PdfActivity.probationRate = book.mProbationRate;
            PdfActivity.bookPath = StringUtils.contactForFile(book.mData,"/book/book.pdf");
            PdfActivity.bookTitle = book.mName;
            PdfActivity.coverPath = book.mCoverPath;
            // A missing file tells the user to delete the book and download it again, instead of
            // launching a reader on a path that does not exist.
            File file = new File(PdfActivity.bookPath);
            if (!file.exists()) {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setIcon(
                                android.R.drawable.ic_menu_more)
                        .setMessage(
                                "打开" + book.mName + "出错，请删除后重新下载")
                        .setNegativeButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface checkdialog,
                                            int which) {
                                        checkdialog.dismiss();
                                    }
                                })
                        .show();


            } else {
                PdfActivity.bookTitle = book.mName;
                // The dialog is assigned before the thread starts because PDFThread dismisses
                // mydialog right after starting the activity.
                mydialog = ProgressDialog.show(context, "请稍等...",
                        "正在加载...", true);
                new Thread(new PDFThread(context, book)).start();
            }


        } else if (book.bookType == Book.BOOK_TYPE_EPUB) {
            FBReader.probationRate = book.mProbationRate;
            FBReader.bookPath = StringUtils.contactForFile(book.mData,"/book/book.epub");
            FBReader.coverPath = book.mCoverPath;
            File file = new File(FBReader.bookPath);
            if (!file.exists()) {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setIcon(
                                android.R.drawable.ic_menu_more)
                        .setMessage(
                                "打开" + book.mName + "出错，请删除后重新下载")
                        .setNegativeButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface checkdialog,
                                            int which) {
                                        checkdialog.dismiss();
                                    }
                                })
                        .show();

            } else {
                // The user id comes from the private "config" preferences under "userID". An empty
                // string is passed when none is stored.
                String userid = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userID", "");

                final Intent fbreader =
                        new Intent(context, FBReader.class);
                // EPUB is the only branch that sends the book and user ids as intent extras. The
                // path, cover and probation rate still go through FBReader's static fields.
                fbreader.putExtra("bookid", book.bookID);
                fbreader.putExtra("userid", userid);
                System.out.println("book.bookID"+book.bookID);
                System.out.println("userid"+userid);
                context.startActivity(fbreader);
            }

        } else if (book.bookType == Book.BOOK_TYPE_MEB) {
            // MEB books are checked as a folder rather than a single file, and only the
            // missing-folder case is handled here.
            String bookPath = book.mData + "/book/";
            File file = new File(bookPath);
            if (!file.exists()) {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setIcon(
                                android.R.drawable.ic_menu_more)
                        .setMessage(
                                "打开" + book.mName + "出错，请删除后重新下载")
                        .setNegativeButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface checkdialog,
                                            int which) {
                                        checkdialog.dismiss();
                                    }
                                })
                        .show();

            }
        } else if (book.bookType == Book.BOOK_TYPE_TXT) {
            // TXT reuses FBReader with the same static fields as EPUB, but starts it with no
            // extras.
            FBReader.probationRate = book.mProbationRate;
            FBReader.bookPath = StringUtils.contactForFile(book.mData,"/book/book.txt");
            FBReader.coverPath = book.mCoverPath;
            File file = new File(FBReader.bookPath);
            if (!file.exists()) {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setIcon(
                                android.R.drawable.ic_menu_more)
                        .setMessage(
                                "打开" + book.mName + "出错，请删除后重新下载")
                        .setNegativeButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface checkdialog,
                                            int which) {
                                        checkdialog.dismiss();
                                    }
                                })
                        .show();

            } else {
                Intent intent = new Intent(context,FBReader.class);
                context.startActivity(intent);

            }

        }
    }
}

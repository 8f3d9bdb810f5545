/*
 * Hands an existing PDF file unchanged to the Android print framework. onLayout only reports the
 * file name and the document type. onWrite then copies the file's bytes into the descriptor the
 * framework supplies. Errors go to the optional logger and to the write callback.
 */
package de.daldaria.tmb.filehandling;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintPDFAdapter extends PrintDocumentAdatperLogable {

    private File printFile;

    public PrintPDFAdapter(File file) {

        printFile = file;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                         Bundle metadata) {


        // Respond to cancellation request
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        // No page count is set, so the framework treats it as unknown; the PDF is not laid out
        // again for the new attributes.
        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(printFile.getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);

        PrintDocumentInfo documentInfo = builder.build();

        // Passing true reports the layout as changed, so the framework asks for a fresh write.
        callback.onLayoutFinished(documentInfo, true);

    }

    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {


        // Start reading the file
        try (InputStream input = new FileInputStream(printFile);
             OutputStream output = new FileOutputStream(destination.getFileDescriptor())) {

            // Copies in 1024-byte chunks until read returns -1 at end of file; try-with-resources
            // closes both streams on every path.
            byte[] buf = new byte[1024];
            int bytesRead;

            // Copy the file contents

            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }

            // Signal the print service that the document has been copied
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});


        } catch (FileNotFoundException ffne) {

            // logError does nothing unless a logger was set; the callback gets the failure either
            // way, here when the file is missing or cannot be opened.
            logError(ffne.getMessage());

            callback.onWriteFailed(ffne.toString());
        } catch (Exception e) {

            // Any other error, such as a failed write to the destination, is reported the same
            // way.
            logError(e.getMessage());

            callback.onWriteFailed(e.toString());
        }


    }
}

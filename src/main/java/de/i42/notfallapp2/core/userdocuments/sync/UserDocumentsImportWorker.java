/*
 * Downloads one server document by id and stores it locally as a read-only document with a single
 * page image. WorkManager calls startWork, which reads the id, name and category id from the input
 * data. It keeps the future's completer in a field and starts the asynchronous download through
 * UserDocumentsClient, with this worker as listener. On success the bytes are written to an
 * external content file and rendered to a bitmap. The bitmap is saved as image, thumbnail and
 * downsized files, and the document and photo rows are inserted. Both callbacks resolve the future
 * through the completer field, so they depend on startWork having run first.
 */
package de.i42.notfallapp2.core.userdocuments.sync;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.userdocuments.api.UserDocumentsClient;
import de.i42.notfallapp2.core.utils.ExternalContentHelper;
import de.i42.notfallapp2.core.utils.Pdf2JpgConverter;
import de.i42.notfallapp2.core.utils.PhotoHelper;
import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.Photo;
import de.i42.notfallapp2.documents.model.dao.DocumentDao;
import de.i42.notfallapp2.documents.model.dao.PhotoDao;
import de.i42.notfallapp2.documents.model.db.DocumentDatabase;
import de.i42.notfallapp2.userdocuments.UserDocumentsClientConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class UserDocumentsImportWorker extends ListenableWorker implements UserDocumentsClient.DocContentListener {

    private UserDocumentsClient userDocumentsClient;
    /**
     * Assigned inside the getFuture lambda. onDocContentSuccess, onFail and onBytesReceived settle
     * the future WorkManager waits on through it.
     */
    private CallbackToFutureAdapter.Completer<Result> completer;
    /**
     * The three input values are filled in startWork, not in the constructor, because the input
     * data is read only when work starts.
     */
    private int documentId;
    private String documentName;
    private long userCategoryId;

    /**
     * @param context Application context
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public UserDocumentsImportWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        // The client is built once per worker instance from the User singleton and its
        // configuration, before any input data is read.
        super(context, workerParams);
        User user = User.getInstance(context);
        UserDocumentsClientConfiguration configuration = new UserDocumentsClientConfiguration(user, context);
        userDocumentsClient = new UserDocumentsClient(configuration);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // Read input data
        Data data = getInputData();
        // A missing key yields -1 for the id and category id, and null for the name. The keys must
        // match those written in UserDocumentsImporter.onListDocumentsSuccess.
        documentId = data.getInt("UserDocuments.List.Item.Id", -1);
        documentName = data.getString("UserDocuments.List.Item.Name");
        userCategoryId = data.getLong("UserDocuments.UserCategoryId", -1L);
        // Return listenable future
        return CallbackToFutureAdapter.getFuture(completer -> {
            // Save completer for completing future
            this.completer = completer;
            // Trigger the download
            userDocumentsClient.documentContent(documentId, this);
            // The returned value only labels the future for debugging; the result comes through
            // the saved completer.
            return "";
        });
    }

    /**
     * If content has been successfully downloaded receive bytes
     * @param bytes Downloaded byte stream
     */
    @Override
    public void onDocContentSuccess(byte[] bytes) {
        // onBytesReceived settles the completer itself on both of its paths, so the future is
        // already complete when the following set runs.
        onBytesReceived(bytes);
        // Return success
        completer.set(Result.success());
    }

    /**
     * Handle failure
     * @param e Exception the work fails with
     */
    @Override
    public void onFail(Exception e) {
        // The client's error becomes the failed result. Nothing is written to files or the
        // database on this path.
        completer.setException(e);
    }

    /**
     * Handle received bytes
     * @param bytes Received byte stream
     */
    private void onBytesReceived(byte[] bytes){
        // An IOException fails the future; the success call in onDocContentSuccess then has no
        // effect.
        try {
            // Create data components
            Document document = createDocument();
            // The document and photo exist only in memory until saveDocumentWithPhoto inserts
            // them, after all files have been written.
            Photo photo = createPhoto();
            // Create bitmap
            Bitmap pdfBitmap = createPDFBitmapForDocumentWithBytes(document, bytes);
            // Create files for bitmap
            createFilesForPhotoWithBitmap(photo, pdfBitmap);
            // Finally save document with photo components
            saveDocumentWithPhoto(document, photo);
            // Return success
            completer.set(Result.success());
        } catch (IOException e) {
            // The exception is printed and then passed on, so the work fails with the original
            // IOException.
            e.printStackTrace();
            completer.setException(e);
        }
    }

    /**
     * Builds the in-memory document from the input name, which may be null. readOnly is set to 1.
     * document.uuid is not assigned here, yet it names the external content file, and the clean-up
     * worker deletes that file through the same field.
     */
    private Document createDocument(){
        Document document = new Document();
        document.name = documentName;
        document.readOnly = 1;
        return document;
    }

    /**
     * A fresh random UUID per photo names its image file in createFilesForPhotoWithBitmap.
     * isPortrait is fixed to true.
     */
    private Photo createPhoto(){
        Photo photo = new Photo();
        photo.uuid = UUID.randomUUID().toString();
        photo.isPortrait = true;
        return photo;
    }

    private Bitmap createPDFBitmapForDocumentWithBytes(Document document, byte[] bytes) throws IOException {
        // The raw bytes are first written to disk, because Pdf2JpgConverter.createBitmap takes a
        // file path rather than bytes.
        File externalContentFile = ExternalContentHelper.createExternalContentFile(getApplicationContext(), document.uuid, bytes);
        return Pdf2JpgConverter.createBitmap(externalContentFile.getAbsolutePath());
    }

    /**
     * Order matters here. The full image must exist before the thumbnail and downsized files are
     * derived, since those helpers receive only the photo. The temp files are moved only after all
     * three are written.
     */
    private void createFilesForPhotoWithBitmap(Photo photo, Bitmap pdfBitmap) throws IOException {
        Context context = getApplicationContext();
        String imageSuffix = context.getString(R.string.documents_image_suffix);
        File tempStorageDirectory = PhotoHelper.getTempStorageDirectory(context);
        // The file name is photo.uuid followed by the resource suffix, so uuid u with suffix s
        // gives u then s inside the temp storage directory.
        File imageFile = new File(tempStorageDirectory.getAbsolutePath(), photo.uuid + imageSuffix);
        PhotoHelper.writeBitmapToPath(pdfBitmap, imageFile.getAbsolutePath());
        PhotoHelper.createThumbnailFile(context, photo);
        PhotoHelper.createDownsizedPhotoFile(context, photo);
        PhotoHelper.moveTempPhotoFiles(context);
    }

    private void saveDocumentWithPhoto(Document document, Photo photo) {
        DocumentDatabase database = DocumentDatabase.getInstance(getApplicationContext());
        PhotoDao photoDao = database.photoDao();
        DocumentDao docDao = database.documentDao();
        // One DAO call inserts the document together with its category link and photo list. The
        // anonymous ArrayList subclass just builds a one-element list.
        docDao.insertDocumentWithCategoryAndPhotos(document, userCategoryId, new ArrayList<Photo>() {{ add(photo); }});
        // These timestamps are set after the insert and written with separate updates. They put
        // document.created, photo.created and photo.updated to Date(0), millisecond 0 of the
        // epoch.
        document.created = new Date(0);
        docDao.update(document);
        photo.created = new Date(0);
        photo.updated = new Date(0);
        photoDao.update(photo);
    }
}

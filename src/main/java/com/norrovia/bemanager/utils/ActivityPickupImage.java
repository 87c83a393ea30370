package com.norrovia.bemanager.utils;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Gestor de recogida de imagenes mediante interfaces de obtención tanto de la galería como de la cámara
 * Permite además recortar imagenes obtenidas y devuelve estas en caso de ser correcto el recorte en
 * una ubicación física concreta del dispositivo
 */
public class ActivityPickupImage extends CustomToolBarActivity {

    /**
     * The request codes route each result in onActivityResult. RC_CROP has to match the code the
     * Crop library uses when it starts its activity.
     */
    private final static int RC_GALLERY = 123;
    private final static int RC_CAMERA = 456;
    private final static int RC_CROP = 6709;

    private GalleryCallback galleryCallback = null;
    private CameraCallback cameraCallback = null;
    private CropCallback cropCallback = null;

    /**
     * Shared by the camera and crop flows. Starting one flow overwrites the target of the other.
     */
    Uri outputUri;

    /**
     * Obtención de imagen de galería
     */
    public void pickFromGallery(GalleryCallback callback) {

        this.galleryCallback = callback;

        if(galleryCallback != null) {
            Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imageIntent, RC_GALLERY);
        }
    }

    /**
     * Captura de imagen de la cámara
     */
    public void captureFromCamera(CameraCallback callback) {

        this.cameraCallback = callback;

        if(cameraCallback != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this file. The result Intent is not read on this
            // path.
            outputUri = MediaFileUtils.getMediaFileUri(1);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(cameraIntent, RC_CAMERA);
        }
    }



    /**
     * Recorte de imagen pasada en un archivo de entrada
     */
    public void cropImage(File file, CropCallback callback) {

        this.cropCallback = callback;

        if(this.cropCallback != null && file != null && file.exists()) {

            Uri source = Uri.fromFile(file);
            outputUri = MediaFileUtils.getMediaFileUri(1);

            // Crops to a square. The result is written to outputUri and handled under RC_CROP.
            Crop.of(source, outputUri).asSquare().start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored silently, and no callback is invoked.
        if (resultCode == RESULT_OK) {

            if(requestCode == RC_GALLERY) {
                handleGalleryResult(data);
            }

            if(requestCode == RC_CAMERA) {
                handleCameraResult();
            }

            if(requestCode == RC_CROP) {
                handleCropResult();
            }
        }
    }

    /**
     * Obtener imagen de la galería y redimensionarla previamente a llamar al callback asignado
     */
    private void handleGalleryResult(Intent data) {

        try {
            // Crear objeto imagen a partir de archivo pasado como argumento en Intent
            Uri selectedImageUri = data.getData();

            // Obtener el path de archivo desde la URI recibida
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // Turns the URI into a filesystem path through the DATA column. The null checks on the
            // cursor and the path are left to the surrounding catch.
            Cursor cursor = getContentResolver().query(selectedImageUri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imagePath = cursor.getString(columnIndex);
            cursor.close();

            if(galleryCallback != null) {

                // Redimensionar imagen seleccionada de Galeria
                File originalFile = new File(imagePath);

                // The longer side of the result is about 920 px. The aspect ratio is kept, as
                // resizeImage shows.
                final int SCALED_SIZE = 920;

                File cropped = resizeImage(originalFile, SCALED_SIZE);

                if (cropped != null && cropped.exists()) {
                    galleryCallback.onImageReady(cropped.getAbsolutePath(), cropped);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redimensionar imagen capturada por la cámara, devolverla y eliminar el original
     */
    private void handleCameraResult() {

        try {
            String imagePath = outputUri.getPath();

            // Redimensionar imagen capturada de la cámara
            File originalFile = new File(imagePath);

            if(cameraCallback != null) {

                File cropped = resizeImage(originalFile, 920);

                if (cropped != null && cropped.exists()) {
                    cameraCallback.onImageReady(cropped.getAbsolutePath(), cropped);

                    // El archivo original de la toma de imagen ya no es necesario
                    if(originalFile.delete()) {
                        Log.i(ActivityPickupImage.class.getSimpleName(), "Archivo original eliminado");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tan sólo notificar a quien llamara al recorte de imagen, sin modificar más la imagen
     */
    private void handleCropResult() {

        try {

            if(cropCallback != null) {

                // Confirmar que el archivo resultante del recorte existe
                File originalFile = new File(outputUri.getPath());

                if (originalFile.exists()) {
                    cropCallback.onImageReady(originalFile.getAbsolutePath(), originalFile);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Redimensionar imagen y rotar en función de su orientación
     */
    public static File resizeImage(File orignalImage, int approxSideSize) {
        File destFile = null;

        if(orignalImage != null && orignalImage.exists()) {

            try {
                // Leer tamaño del original
                Bitmap bOriginal = BitmapFactory.decodeFile(orignalImage.getAbsolutePath());
                int originalWidth = bOriginal.getWidth();
                int originalHeight = bOriginal.getHeight();

                int newWidth = -1;
                int newHeight = -1;
                float multFactor = -1.0F;

                if(originalHeight > originalWidth) {
                    newHeight = approxSideSize;
                    multFactor = (float) originalWidth/(float) originalHeight;
                    // Truncates toward zero. For example, 3000x4000 with 920 gives a width of
                    // (int)(0.75*920) = 690.
                    newWidth = (int) (multFactor * newHeight);
                } else if(originalWidth > originalHeight) {
                    newWidth = approxSideSize;
                    multFactor = (float) originalHeight/(float) originalWidth;
                    newHeight = (int) (multFactor * newWidth);
                } else if(originalHeight == originalWidth) {
                    newHeight = approxSideSize;
                    newWidth = approxSideSize;
                }

                // Calcular rotación del original para el orientar el escalado y su guardado
                ExifInterface ei = new ExifInterface(orignalImage.getAbsolutePath());
                // Orientations other than 90, 180 and 270, including the flipped ones, are left
                // unrotated.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }

                // Redimensionar y rotar
                Bitmap bScaled = Bitmap.createScaledBitmap(bOriginal, newWidth, newHeight, false);
                // Rotating by 90 or 270 swaps the output width and height.
                Bitmap bScaledAndRotated = Bitmap.createBitmap(bScaled, 0, 0, newWidth, newHeight, matrix, false);

                // Guardar imagen en nuevo archivo
                Uri imageOutputUri = MediaFileUtils.getMediaFileUri(1);

                if(imageOutputUri != null && imageOutputUri.getPath() != null) {
                    destFile = new File(imageOutputUri.getPath());

                    FileOutputStream out = new FileOutputStream(destFile);
                    bScaledAndRotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();

                    bScaledAndRotated.recycle();
                } else {
                    Log.e(ActivityPickupImage.class.getSimpleName(), "No se pudo crear archivo de destino");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure returns null, even when the destination file was already created.
                destFile = null;
            }

        } else {
            Log.e(ActivityPickupImage.class.getSimpleName(), "El archivo origen no existe");
        }

        return destFile;
    }


    public interface GalleryCallback {
        void onImageReady(String imageAbsolutePath, File imageFile);
    }


    public interface CameraCallback {
        void onImageReady(String imageAbsolutePath, File imageFile);
    }


    public interface CropCallback {
        void onImageReady(String imageAbsolutePath, File imageFile);
    }
}

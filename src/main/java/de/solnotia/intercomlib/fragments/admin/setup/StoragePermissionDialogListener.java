/*
 * Handles the click on the photo request dialog by asking for storage and camera permissions. The
 * clicked button is not checked. When requestPermissions returns true, it builds a file path under
 * the public Pictures folder, stores it in owner.photoFile and starts the camera with that file as
 * output. The capture result returns to SetupPagerFragment.onActivityResult with request code 1.
 * When permissions must first be asked, SetupPagerFragment.onRequestPermissionsResult repeats the
 * same launch under request code 1653.
 */
package de.solnotia.intercomlib.fragments.admin.setup;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class StoragePermissionDialogListener implements DialogInterface.OnClickListener {

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // MEMBERS
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    final SetupPagerFragment owner;

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // LIFECYCLE
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    StoragePermissionDialogListener(final SetupPagerFragment owner) {

        // Only a reference to the fragment is stored. Its device, context and photoFile are used
        // when the click happens.
        this.owner = owner;
    }

    @Override
    public void onClick(
            final DialogInterface dialog,
            final int which) {

        // The camera is started here only when requestPermissions returns true. Request code 1653
        // is the code SetupPagerFragment.onRequestPermissionsResult checks.
        if (IntercomUtils.requestPermissions(
                owner.getActivity(),
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                1653)) {

            final Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // Without an app able to take pictures, the click does nothing.
            if (takePictureIntent
                    .resolveActivity(owner.getActivity().getPackageManager()) == null) {
                return;
            }

            final DateFormat dateFormat =
                    new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
            final Date date = new Date();
            // Produces names of the form <local user>_yyyy.MM.dd_HH.mm.ss, so each capture gets a
            // time-stamped file name.
            final String filename = owner.device.getLocalUser()
                    + "_"
                    + dateFormat.format(date);

            final String extension = ".jpg";
            final String directoryName =
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            .toString();

            final String subdirectory = owner.getString(R.string.picture_folder);

            // GIVE PATH TO RETURN FILE
            final File mediaStorageDir = new File(directoryName + "/"
                    + subdirectory);
            // Creates the picture subfolder if needed. An existing folder is left as it is.
            mediaStorageDir.mkdirs();

            // Stored on the fragment, because onActivityResult needs the path after the camera
            // returns.
            owner.photoFile = new File(mediaStorageDir
                    + "/"
                    + filename
                    + extension);

            // The camera app receives a content URI instead of a file path. The authority must
            // match the declared FileProvider.
            final Uri photoFileUri = FileProvider.getUriForFile(
                    owner.getActivity(),
                    "com.doorbird.doorbird.provider",
                    owner.photoFile);

            // grant permissions for all compatible
            // photo activities
            final List<ResolveInfo> resolvedIntentActivities =
                    owner.context.getPackageManager()
                            .queryIntentActivities(
                                    takePictureIntent,
                                    PackageManager.MATCH_DEFAULT_ONLY);

            // Grants read and write access to each app that can handle the capture intent, since
            // any of them may be chosen.
            for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                final String packageName = resolvedIntentInfo.activityInfo.packageName;
                owner.context.grantUriPermission(
                        packageName,
                        photoFileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
            // Started through the fragment so the result arrives in
            // SetupPagerFragment.onActivityResult with request code 1.
            owner.startActivityForResult(takePictureIntent, 1);

        }
    }
}

/*
 * Camera step of the accident form. It makes sure AccidentPhotos and AccidentVideos folders exist
 * on external storage, then wires buttons that start photo or video capture into those folders,
 * list their contents with thumbnails, or move to the next tab. A listing builds AccidentImageData
 * entries in the static mTextArr and pushes a ListFragment onto tab 0 through
 * AccidentToolActivity.addFragment, so the activity's back handling can pop it. newInstance sets
 * the static mIsfreshForm before the view is built; when it is false, the capture buttons are
 * hidden and only viewing remains.
 */
package drive.pi.accidenttool;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import dileo.pi.law.R;

import drive.pi.AccidentToolActivity;
import drive.pi.model.AccidentImageData;
import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;
import drive.pi.util.Constants;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CameraFrag extends BaseFragment {
    final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 22;
    /**
     * Edge length in pixels of photo list thumbnails. Video entries use MediaStore's micro
     * thumbnail instead.
     */
    final int THUMBSIZE = 50;
    /**
     * Static, so every instance shares the last listing. It is replaced on each view-button press
     * and cleared in onDestroy.
     */
    static ArrayList<AccidentImageData> mTextArr;
    /**
     * Static, set by newInstance and read in onCreateView, so the most recent newInstance call
     * decides for every instance.
     */
    static boolean mIsfreshForm;
    /**
     * Target of the current video capture, set on each video button press.
     */
    private Uri fileUri;

    public CameraFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        final File videoStorageDir = new File(
                Environment.getExternalStorageDirectory(),
                "AccidentVideos");
        final File photoStorageDir = new File(
                Environment.getExternalStorageDirectory(),
                "AccidentPhotos");

        // If either folder is missing and cannot be made, no view is returned at all, so none of
        // the buttons below are wired.
        if (!videoStorageDir.exists() && !videoStorageDir.mkdirs()) {
            Log.d("AccidentVideos",
                    "Failed to create directory AccidentVideos.");
            return null;
        } else if (!photoStorageDir.exists() && !photoStorageDir.mkdirs()) {
            Log.d("AccidentPhotos",
                    "Failed to create directory AccidentPhotos.");
            return null;
        }

        // For a form that is not fresh, only the two view buttons and goToStep2 stay visible.
        if (!mIsfreshForm) {
            ((Button) rootView.findViewById(R.id.captureImageBtn)).setVisibility(View.GONE);
            ((Button) rootView.findViewById(R.id.captureVideoBtn)).setVisibility(View.GONE);
        }
        ((Button) rootView.findViewById(R.id.captureImageBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();

            }
        });
        ((Button) rootView.findViewById(R.id.viewImageeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listFiles gives null when the folder cannot be listed. mTextArr then keeps the
                // previous listing, or the null left by onDestroy, and that is what ListFragment
                // receives.
                File[] files = photoStorageDir.listFiles();
                if (files != null) {
                    mTextArr = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        AccidentImageData imageData = new AccidentImageData();
                        imageData.name = files[i].getName();
                        imageData.isVideo = false;
                        imageData.path = photoStorageDir.getAbsolutePath() + "/" + imageData.name;
                        // The full image is decoded and then scaled to 50×50.
                        imageData.thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imageData.path), THUMBSIZE, THUMBSIZE);
                        mTextArr.add(imageData);
                    }
                }
                ((AccidentToolActivity) getActivity()).addFragment(getChildFragmentManager(), ListFragment.newInstance(mTextArr), R.id.homeContainer, 0);
            }
        });
        ((Button) rootView.findViewById(R.id.captureVideoBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        MediaStore.ACTION_VIDEO_CAPTURE);
                // Gives a fresh timestamped .mp4 path for each press.
                fileUri = getOutputMediaFileUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // A value of 1 asks the camera app for high quality.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent,
                        CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            }
        });
        ((Button) rootView.findViewById(R.id.viewVideosBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File[] files = videoStorageDir.listFiles();
                if (files != null) {
                    mTextArr = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        AccidentImageData imageData = new AccidentImageData();
                        imageData.name = files[i].getName();
                        imageData.isVideo = true;
                        imageData.path = videoStorageDir.getAbsolutePath() + "/" + imageData.name;
                        // MICRO_KIND asks for a small thumbnail from a frame of the video.
                        imageData.thumbnail = ThumbnailUtils.createVideoThumbnail(imageData.path, MediaStore.Images.Thumbnails.MICRO_KIND);
                        mTextArr.add(imageData);
                    }
                }
                ((AccidentToolActivity) getActivity()).addFragment(getChildFragmentManager(), ListFragment.newInstance(mTextArr), R.id.homeContainer, 0);
            }
        });
        ((Button) rootView.findViewById(R.id.goToStep2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AccidentToolActivity) getActivity()).moveToPage(1);
            }
        });
        return rootView;
    }

    private void dispatchTakePictureIntent() {
        String mImageRootFolder = Environment.getExternalStorageDirectory().toString() + "/AccidentPhotos/";
        // The name is IMG, then month, day, four-digit year, an underscore, and hours, minutes and
        // seconds.
        DateFormat df = new SimpleDateFormat("MMddyyyy_HHmmss");
        Date today = Calendar.getInstance().getTime();
        String reportDate = df.format(today);
        String mImageName = "IMG" + reportDate + ".jpg";
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/AccidentPhotos");
        myDir.mkdirs();
        File outputfile = new File(mImageRootFolder, mImageName);
        // The path is added to the singleton's mImagesCaptured before the camera app runs, so it
        // is recorded whether or not a photo is saved.
        AccidentToolData.getInstance().mImagesCaptured.add(outputfile.getAbsolutePath());
        Uri uri = Uri.fromFile(outputfile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Started from the activity with REQUEST_IMAGE_CAPTURE, so the result reaches the activity,
        // not this fragment. Video uses CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE.
        getActivity().startActivityForResult(intent, Constants.REQUEST_IMAGE_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field so it no longer refers to the listing and its thumbnails once
        // this instance is destroyed.
        mTextArr = null;
    }

    /**
     * Returns null if AccidentVideos is absent and mkdirs fails. Otherwise it returns a
     * VID_yyyyMMdd_HHmmss.mp4 path inside that folder; the file itself is not created here.
     */
    private static File getOutputMediaFile() {
        // External sdcard location
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory(),
                "AccidentVideos");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("AccidentVideos", "Failed to create directory MyCameraVideo.");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator
                + "VID_" + timeStamp + ".mp4");
    }

    /**
     * The flag is stored in a static field rather than in fragment arguments, so it is not part of
     * the fragment's saved arguments.
     */
    public static BaseFragment newInstance(boolean isFreshForm) {
        BaseFragment fragment = new CameraFrag();
        mIsfreshForm = isFreshForm;
        return fragment;
    }
}

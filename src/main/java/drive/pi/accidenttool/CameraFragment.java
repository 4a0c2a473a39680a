/*
 * Shows a menu whose labels come from one of two string arrays, picked by the fresh-form flag
 * passed to newInstance. Rows 0 to 3 either start the camera app to record into the AccidentPhotos
 * or AccidentVideos folders on external storage, or list one of those folders into
 * AccidentImageData items with small thumbnails and open ListFragment with them in the child
 * container. The item list is held in a static field shared by all instances. Photo capture is
 * started through the host activity and video capture through this fragment, so their results
 * return to different places. The button sends the host activity to page 1.
 */
package drive.pi.accidenttool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * Fragment offering photo and video capture and browsing of the captured media.
 */
public class CameraFragment extends BaseFragment {

  /**
   * onCreate reads a string array under this key, but onCreateView always replaces mHomeArr with a
   * resource array before the adapter uses it.
   */
  private static final String ARG_COLUMN_COUNT = "column-count";
  private static final String ARG_FRESH_FORM = "freshForm";
  private String[] mHomeArr;
  ListView mHomeLV;
  /**
   * Static, so the latest media list is shared by every instance; each browse replaces it only
   * when the folder listing succeeds, otherwise the previous list, or null, is passed on.
   */
  static ArrayList<AccidentImageData> mTextArr;
  /**
   * Overwritten by every call to newInstance, so it refers only to the most recently created
   * instance.
   */
  static CameraFragment fragment;
  Button mNextStepBtn;
  /**
   * Chooses the row labels and what rows 0 and 1 do: when fresh, row 0 takes a photo and row 1
   * browses photos; otherwise row 0 browses photos and row 1 browses videos.
   */
  boolean mIsfreshForm;
  SharedPreferences mSharedPreferences;
  SharedPreferences.Editor mEditor;

  /**
   * Request code for video capture, which is started from this fragment rather than from the
   * activity.
   */
  final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 22;
  /**
   * Photo thumbnails are cropped and scaled to 50 by 50 pixels; video thumbnails use the
   * platform's MICRO_KIND size instead.
   */
  final int THUMBSIZE = 50;
  /**
   * Target of the most recent video recording, set just before the capture intent is sent.
   */
  private Uri fileUri;

  public CameraFragment() {
  }

  /**
   * Stores the instance in a static field and the flag in the arguments, so the flag survives the
   * fragment being recreated.
   */
  public static CameraFragment newInstance(boolean isFreshForm) {
    fragment = new CameraFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_FRESH_FORM, isFreshForm);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      mHomeArr = getArguments().getStringArray(ARG_COLUMN_COUNT);
      mIsfreshForm = getArguments().getBoolean(ARG_FRESH_FORM);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.camera_fragment, container, false);
    mSharedPreferences = getActivity().getSharedPreferences("McCoySharedPref", Context.MODE_PRIVATE);
    mEditor = mSharedPreferences.edit();
    // cameraArr is the default; the non-fresh form swaps in cameraArr1 so the labels match the
    // different actions of rows 0 and 1.
    mHomeArr = getResources().getStringArray(R.array.cameraArr);
    mHomeLV = (ListView) view.findViewById(R.id.homeList);
    mNextStepBtn = (Button) view.findViewById(R.id.goToStep2Btn);
    if (!mIsfreshForm) {
      mHomeArr = getResources().getStringArray(R.array.cameraArr1);
    }
    HomeAdapter homeAdapter = new HomeAdapter();
    mHomeLV.setAdapter(homeAdapter);
    // If either folder is missing and cannot be created, onCreateView returns null, so the
    // fragment shows no view and none of the listeners below are attached.
    final File videoStorageDir =
        new File(Environment.getExternalStorageDirectory(), "AccidentVideos");
    if (!videoStorageDir.exists()) {
      if (!videoStorageDir.mkdirs()) {
        Log.d("AccidentVideos", "Failed to create directory AccidentVideos.");
        return null;
      }
    }
    final File photoStorageDir =
        new File(Environment.getExternalStorageDirectory(), "AccidentPhotos");
    if (!photoStorageDir.exists()) {
      if (!photoStorageDir.mkdirs()) {
        Log.d("AccidentPhotos", "Failed to create directory AccidentPhotos.");
        return null;
      }
    }
    mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // listFiles returns null when the folder cannot be read; each browse branch then skips
        // building a new list.
        File[] files = null;
        switch (position) {
          case 0:
            if (mIsfreshForm) {
              dispatchTakePictureIntent();
            } else {
              // If the listing is null, mTextArr keeps its earlier value, which may still be null
              // when ListFragment is created.
              files = photoStorageDir.listFiles();
              if (files != null) {
                mTextArr = new ArrayList<AccidentImageData>();
                for (int i = 0; i < files.length; i++) {
                  AccidentImageData imageData = new AccidentImageData();
                  imageData.name = files[i].getName();
                  imageData.isVideo = false;
                  imageData.path =
                      photoStorageDir.getAbsolutePath() + "/" + imageData.name;
                  // The whole image is decoded and then reduced to the 50 by 50 thumbnail, so each
                  // photo file is read in full while the list is built.
                  imageData.thumbnail =
                      ThumbnailUtils.extractThumbnail(
                          BitmapFactory.decodeFile(imageData.path), THUMBSIZE, THUMBSIZE);
                  mTextArr.add(imageData);
                }
              }
              ((AccidentToolActivity) getActivity()).addFragment(getChildFragmentManager(),
                  ListFragment.newInstance(mTextArr), R.id.homeContainer, 0);
            }
            break;
          case 1:
            // In the fresh form, row 1 browses photos; otherwise it browses videos, which repeats
            // what row 3 does.
            if (mIsfreshForm) {
              files = photoStorageDir.listFiles();
              if (files != null) {
                mTextArr = new ArrayList<AccidentImageData>();
                for (int i = 0; i < files.length; i++) {
                  AccidentImageData imageData = new AccidentImageData();
                  imageData.name = files[i].getName();
                  imageData.isVideo = false;
                  imageData.path =
                      photoStorageDir.getAbsolutePath() + "/" + imageData.name;
                  imageData.thumbnail =
                      ThumbnailUtils.extractThumbnail(
                          BitmapFactory.decodeFile(imageData.path), THUMBSIZE, THUMBSIZE);
                  mTextArr.add(imageData);
                }
              }
              ((AccidentToolActivity) getActivity()).addFragment(getChildFragmentManager(),
                  ListFragment.newInstance(mTextArr), R.id.homeContainer, 0);
            } else {
              files = videoStorageDir.listFiles();
              if (files != null) {
                mTextArr = new ArrayList<AccidentImageData>();
                for (int i = 0; i < files.length; i++) {
                  AccidentImageData imageData = new AccidentImageData();
                  imageData.name = files[i].getName();
                  imageData.isVideo = true;
                  imageData.path =
                      videoStorageDir.getAbsolutePath() + "/" + imageData.name;
                  // Video thumbnails are made from the file path, so they do not depend on
                  // THUMBSIZE.
                  imageData.thumbnail =
                      ThumbnailUtils.createVideoThumbnail(imageData.path,
                          MediaStore.Video.Thumbnails.MICRO_KIND);
                  mTextArr.add(imageData);
                }
              }
              ((AccidentToolActivity) getActivity()).addFragment(getChildFragmentManager(),
                  ListFragment.newInstance(mTextArr), R.id.homeContainer, 0);
            }
            break;
          case 2:
            // create new Intent
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // getOutputMediaFileUri returns a new timestamped VID_ file path each time; the camera
            // app writes the recording there through EXTRA_OUTPUT.
            fileUri = getOutputMediaFileUri(); // create a file to save the video
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
                                                               // name
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // set the video image
                                                                // quality to high
            // start the Video Capture Intent
            startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            break;
          case 3:
            // Row 3 browses videos whether or not the form is fresh.
            files = videoStorageDir.listFiles();
            if (files != null) {
              mTextArr = new ArrayList<AccidentImageData>();
              for (int i = 0; i < files.length; i++) {
                AccidentImageData imageData = new AccidentImageData();
                imageData.name = files[i].getName();
                imageData.isVideo = true;
                imageData.path =
                    videoStorageDir.getAbsolutePath() + "/" + imageData.name;
                imageData.thumbnail =
                    ThumbnailUtils.createVideoThumbnail(imageData.path,
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                mTextArr.add(imageData);
              }
            }
            ((AccidentToolActivity) getActivity()).addFragment(getChildFragmentManager(),
                ListFragment.newInstance(mTextArr), R.id.homeContainer, 0);
            break;
          default:
            break;
        }
      }
    });
    // The next button goes to page 1 of the host activity no matter whether any media was
    // captured.
    mNextStepBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ((AccidentToolActivity) getActivity()).moveToPage(1);
      }
    });
    return view;
  }

  @Override
  public void reloadData() {
    // Adds nothing to the base behaviour; the menu labels are not rebuilt here.
    super.reloadData();
  }

  // Camera Functions
  private void dispatchTakePictureIntent() {
    // The photo name is "IMG", then month, day, year, an underscore, and hour, minute, second,
    // then ".jpg"; two captures in the same second get the same file name.
    String mImageRootFolder =
        Environment.getExternalStorageDirectory().toString() + "/AccidentPhotos/";
    DateFormat df = new SimpleDateFormat("MMddyyyy_HHmmss");
    Date today = Calendar.getInstance().getTime();
    String reportDate = df.format(today);
    String fileName = ("IMG") + reportDate + ".jpg";
    String root = Environment.getExternalStorageDirectory().toString();
    // Creates the folder again in case it was removed after onCreateView; the result is not
    // checked.
    new File(root + "/AccidentPhotos").mkdirs();
    File outputfile = new File(mImageRootFolder, fileName);
    // The path is recorded before the camera app runs, so it stays in mImagesCaptured even if the
    // user cancels and no file is written.
    AccidentToolData.getInstance().mImagesCaptured.add(outputfile.getAbsolutePath());
    Uri outputFileUri = Uri.fromFile(outputfile);
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Lets the camera app read the output URI it is given.
    cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
    // Started through the activity, so REQUEST_IMAGE_CAPTURE arrives in the activity's
    // onActivityResult, not this fragment's.
    getActivity().startActivityForResult(cameraIntent, Constants.REQUEST_IMAGE_CAPTURE);
  }

  /** Create a file Uri for saving a video */
  private static Uri getOutputMediaFileUri() {
    // Wraps the File from getOutputMediaFile in a file URI for the capture intent's EXTRA_OUTPUT.
    return Uri.fromFile(getOutputMediaFile());
  }

  /**
   * Create a File for saving a video
   */
  private static File getOutputMediaFile() {
    // To be safe, you should check that the SDCard is mounted
    // using Environment.getExternalStorageState() before doing this.

    File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "AccidentVideos");

    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()) {
      // Returns null when the folder cannot be created, and the caller passes that straight to
      // Uri.fromFile.
      if (!mediaStorageDir.mkdirs()) {
        Log.d("AccidentVideos", "Failed to create directory MyCameraVideo.");
        return null;
      }
    }

    // Create a media file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    // Video names order the date year first, as in VID_ then year, month, day, an underscore,
    // hour, minute, second, then ".mp4", unlike the month-first photo names.
    return new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
  }

  /**
   * Supplies one row per label in mHomeArr; getItem and getItemId return placeholders because the
   * click handler works only from the row position.
   */
  class HomeAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());

    @Override
    public int getCount() {
      return mHomeArr.length;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only once per
      // inflated row.
      ViewHolder viewHolder = null;
      if (view == null) {
        view = mLayoutInflater.inflate(R.layout.home_list_item, null);
        viewHolder = new ViewHolder();
        viewHolder.textView = (TextView) view.findViewById(R.id.textView);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.iconImage);
        view.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) view.getTag();
      }
      viewHolder.textView.setText(mHomeArr[position]);
      // Icons are tied to the row position and not to the label, so both label arrays share the
      // same four icons; any later row gets the information icon.
      switch (position) {
        case 0:
          viewHolder.imageView.setBackgroundResource(R.drawable.camera1);
          break;
        case 1:
          viewHolder.imageView.setBackgroundResource(R.drawable.camera2);
          break;
        case 2:
          viewHolder.imageView.setBackgroundResource(R.drawable.camera3);
          break;
        case 3:
          viewHolder.imageView.setBackgroundResource(R.drawable.camera4);
          break;
        default:
          viewHolder.imageView.setBackgroundResource(R.drawable.information_icon);
          break;
      }

      return view;
    }

    class ViewHolder {
      TextView textView;
      ImageView imageView;
    }

  }
}

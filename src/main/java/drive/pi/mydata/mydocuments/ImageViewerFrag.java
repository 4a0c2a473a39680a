/*
 * Shows one Drive file as an image. onCreateView makes this fragment the host HomeActivity's
 * download handler and asks the activity to download the file whose id came in the arguments. The
 * activity hands the bytes back through onDataDownload, which decodes them into a Bitmap for the
 * ImageView. The activity holds one download handler at a time, so reloadData claims it again
 * after another fragment has taken it. The list and file-pick callbacks do nothing here.
 */
package drive.pi.mydata.mydocuments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.api.services.drive.model.File;

import dileo.pi.law.R;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ImageViewerFrag extends BaseFragment implements IFIleDownloadHandler {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onCreateView; onDataDownload writes into it, so a download result must not arrive
     * before the view exists.
     */
    ImageView mImageView;

    /**
     * Drive id read from the arguments in onCreate; it stays null when the fragment was built
     * without arguments, and the download request then carries null.
     */
    private String mFileId;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /** The file's id goes into the arguments, so the fragment shows the same file when recreated. */
    public static ImageViewerFrag newInstance(File file) {
        ImageViewerFrag fragment = new ImageViewerFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, file.getId());
        fragment.setArguments(args);
        return fragment;
    }

    public ImageViewerFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created through the bare constructor has no arguments bundle, so the id would
        // stay unset.
        if (getArguments() != null) {
            mFileId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        // After the image view is found, the fragment takes the activity's download handler slot
        // and only then starts the download, so the bytes come back to onDataDownload here.
        mImageView = (ImageView) view.findViewById(R.id.image);
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;
        ((HomeActivity) getActivity()).downloadFile(mFileId, DriveOperationType.DOWNLOAD_FILE);
        return view;
    }

    @Override
    public void onDriveProcessSuccess(List<File> filesList, DriveOperationType driveOperationType) {

    }

    @Override
    public void onFilePickSuccess(FileData fileData) {

    }

    @Override
    public void reloadData() {
        super.reloadData();
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;
    }

    @Override
    public void moveToNextActivity() {

    }

    @Override
    public void onDataDownload(ByteArrayOutputStream outputStream) {

        // Results are dropped when neither the fragment nor its menu is visible, or when the
        // download produced no stream.
        if ((isMenuVisible() || isVisible()) && outputStream != null) {
            // The placeholder shows only when the downloaded bytes are no image.
            byte[] bitmap = outputStream.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto_icon);
            }

            // Clears every earlier image source of the view before the new bitmap is shown.
            mImageView.setImageBitmap(null);
            mImageView.setImageDrawable(null);
            mImageView.setImageResource(android.R.color.transparent);
            mImageView.setImageBitmap(bmp);
        }
    }

    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }

}

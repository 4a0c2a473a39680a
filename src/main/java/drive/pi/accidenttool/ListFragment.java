/*
 * Displays a list of AccidentImageData in a ListView through an inner adapter, and opens a tapped
 * item with ACTION_VIEW, typed as any video or any image according to its isVideo flag.
 */
package drive.pi.accidenttool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dileo.pi.law.R;

import drive.pi.model.AccidentImageData;
import drive.pi.model.BaseFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the photos or videos CameraFragment found, one row per file with the thumbnail it made
 * and the file name. A tap opens the file in the device's viewer or player.
 */
public class ListFragment extends BaseFragment {
    ArrayList<AccidentImageData> mList;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up on this
     * screen.
     */
    public static ListFragment newInstance(ArrayList<AccidentImageData> list) {
        ListFragment fragment = new ListFragment();
        fragment.mList = list;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accident_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.mediaList);
        listView.setAdapter(new MediaAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, which holds because the adapter's rows map one
                // to one onto the list.
                AccidentImageData data = mList.get(position);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The wildcard type lets any app that handles images or videos offer to open the
                // file.
                intent.setDataAndType(Uri.fromFile(new File(data.path)), data.isVideo ? "video/*" : "image/*");
                startActivity(intent);
            }
        });
        return view;
    }

    class MediaAdapter extends BaseAdapter {
        /**
         * Built when the adapter is created in onCreateView, while the fragment is attached, so
         * getActivity() returns the activity.
         */
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as it is; only its image and text are reset.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.accident_list_item, parent, false);
            }
            ((ImageView) view.findViewById(R.id.image)).setImageBitmap(mList.get(position).thumbnail);
            ((TextView) view.findViewById(R.id.textView)).setText(mList.get(position).name);
            return view;
        }
    }
}

// Stand-in for the multi-image-selector library's picker fragment, a plain list of the public Pictures folder: the library isn't served by any registry.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MultiImageSelectorFragment extends Fragment {
    private static final String ARG_MAX_SELECT_COUNT = "max_select_count";
    private static final String ARG_SELECT_COUNT_MODE = "select_count_mode";
    private static final String ARG_SHOW_CAMERA = "show_camera";
    private static final String ARG_DEFAULT_LIST = "default_list";
    private static final int MODE_MULTI = 1;
    private static final int REQUEST_CAMERA = 100;

    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    private Callback mCallback;
    private boolean mMultiMode;
    private int mMaxSelectCount;
    private final List<File> mImages = new ArrayList<>();
    private final List<String> mSelectedPaths = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (Callback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mMultiMode = args.getInt(ARG_SELECT_COUNT_MODE) == MODE_MULTI;
        mMaxSelectCount = args.getInt(ARG_MAX_SELECT_COUNT, 1);
        mSelectedPaths.clear();
        if (args.getStringArrayList(ARG_DEFAULT_LIST) != null) {
            mSelectedPaths.addAll(args.getStringArrayList(ARG_DEFAULT_LIST));
        }
        mImages.clear();
        // The library reads every image the device's MediaStore knows, grouped into folders and
        // shown as thumbnails. This stub walks only the public Pictures folder and keeps files
        // ending in .jpg, .jpeg or .png, whatever their content. A folder it cannot read just
        // gives no entries.
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mImages);
        Collections.sort(mImages, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (args.getBoolean(ARG_SHOW_CAMERA)) {
            Button cameraButton = new Button(context);
            cameraButton.setText("拍照");
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
            root.addView(cameraButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView emptyView = new TextView(context);
        emptyView.setText("没有图片");
        emptyView.setPadding(32, 32, 32, 32);
        root.addView(emptyView);

        final ListView listView = new ListView(context);
        List<String> names = new ArrayList<>();
        for (File image : mImages) {
            names.add(image.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(context, mMultiMode
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
        if (mMultiMode) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            for (int i = 0; i < mImages.size(); i++) {
                listView.setItemChecked(i, mSelectedPaths.contains(mImages.get(i).getAbsolutePath()));
            }
        }
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(listView, position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void onImageClick(ListView listView, int position) {
        String path = mImages.get(position).getAbsolutePath();
        if (!mMultiMode) {
            mCallback.onSingleImageSelected(path);
        } else if (mSelectedPaths.remove(path)) {
            mCallback.onImageUnselected(path);
        } else if (mSelectedPaths.size() >= mMaxSelectCount) {
            // The list has checked the row already; a full selection takes it back.
            listView.setItemChecked(position, false);
            Toast.makeText(getActivity(), String.format(Locale.getDefault(), "最多只能选择%d张", mMaxSelectCount),
                    Toast.LENGTH_SHORT).show();
        } else {
            mSelectedPaths.add(path);
            mCallback.onImageSelected(path);
        }
    }

    private static void collectImages(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                collectImages(file, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getActivity(), "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Without an output uri the camera hands back its picture as a bitmap under "data".
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(imageFile);
            // No output file is passed to the camera, so this saves the small preview bitmap it
            // returns, at JPEG quality 90. The library hands the camera a file and so gets the
            // full-size photo.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(getActivity(), "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        mCallback.onCameraShot(imageFile);
    }
}

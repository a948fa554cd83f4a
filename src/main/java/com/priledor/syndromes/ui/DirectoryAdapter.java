/*
 * Supplies list rows from JSON records whose fields are objects holding a text value under "S" or
 * a number under "N". The list belongs to the caller and is held by reference; AddElement and
 * ChangeList add to it and notify the view. Every getView inflates a new row, sets its name and
 * starts a GetImage download. Each decoded picture is scaled against the screen width measured in
 * the constructor.
 */
package com.priledor.syndromes.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priledor.syndromes.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryAdapter extends BaseAdapter{

    ArrayList<JSONObject> list;
    Context context;
    TextView name;
    ImageView image;

    int width;
    int height;

    public DirectoryAdapter(Context context,ArrayList<JSONObject> list){

        this.list = list;
        this.context = context;

        // Screen size is read once here; width later sizes every thumbnail.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JSONObject getItem(int position){
        return list.get(position);
}

    @Override
    public long getItemId(int position) {

        // The row id is the record's "N" id, or 0 when it is missing.
        long id = 0;

        try {
            id = list.get(position).getJSONObject("id").getInt("N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Appends rather than replaces, and notifies only once after all the items are added.
     */
    public void ChangeList(ArrayList<JSONObject> list) {
        for(JSONObject jsonObject : list)
            this.list.add(jsonObject);
        notifyDataSetChanged();
    }

    public void AddElement(JSONObject jsonObject){
        list.add(jsonObject);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent){

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in view is overwritten, so every call inflates a fresh row.
        vi = mInflater.inflate(context.getResources().getLayout(R.layout.item_directory), null);

        name = (TextView) vi.findViewById(R.id.name);

        try {
            // The name is turned into bytes with the platform charset and decoded back as UTF-8
            // before it is shown.
            String str = new String(list.get(position).getJSONObject("name").getString("S").getBytes(), "UTF-8");
            name.setText(str);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        image = (ImageView) vi.findViewById(R.id.img);

        try {
            // A new download starts each time the row is built, including when it scrolls back
            // into view.
            new GetImage(image).execute(list.get(position).getJSONObject("resource").getString("S"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return vi;
    }

    private class GetImage extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so that a pending download does not keep a discarded row's view alive.
         */
        private WeakReference<ImageView> imageViewReference;

        public GetImage(ImageView imageView){
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            HttpURLConnection connection = null;
            try {

                Log.i("Image",params[0]);

                // The resource value becomes the file name, with ".jpg" added after the base path.
                String dir = "https://static.example/Resources/xxxhdpi/" + params[0] + ".jpg";

                URL url = new URL(dir);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // Returns null when the stream cannot be decoded; any exception below also ends in
                // null.
                return BitmapFactory.decodeStream(input);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task never sets its image.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        // Thumbnails are square, a quarter of the screen width per side, e.g. a
                        // 1080 px wide screen gives 270 × 270.
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width / 4, width / 4, true);

                        Animation fadeIn = AnimationUtils.loadAnimation (context, R.anim.fade_in_images);

                        imageView.setAnimation(fadeIn);

                        fadeIn.start();

                        imageView.setImageBitmap(scaled);
                    }
                }
            }
        }
    }

}

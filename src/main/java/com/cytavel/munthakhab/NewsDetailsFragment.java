/*
 * Shows one news item passed in the arguments under the key newsObject: its date, and its title,
 * description and author in English or Tamil per the preferred language, plus its picture. The
 * picture comes from the item itself when it already holds a bitmap. Otherwise it comes from a
 * file in the external storage Munthakhab folder named after the URL's last segment. Failing that,
 * a DownloadBitmap fetch is started whose listener sets the image on the view.
 */
package com.cytavel.munthakhab;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.model.News;
import com.cytavel.utils.DownloadBitmap;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

import java.io.File;

public class NewsDetailsFragment extends Fragment {

    private View rootView;
    private MunthakhabTextView txtTitle, txtDetails, txtAuthor;
    private ImageView imgNews;
    private TextView txtDateTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // getting the view
        rootView = inflater.inflate(R.layout.news_details_fragment, container, false);

        txtTitle = (MunthakhabTextView) rootView.findViewById(R.id.txt_news_title);
        txtDetails = (MunthakhabTextView) rootView.findViewById(R.id.txt_news_details);
        txtAuthor = (MunthakhabTextView) rootView.findViewById(R.id.txt_news_author);
        imgNews = (ImageView) rootView.findViewById(R.id.img_view_news);
        txtDateTime = (TextView) rootView.findViewById(R.id.txt_news_date_time);

        // Checking write permission for download file
        boolean hasWriteExternalFilePermission = false;

        // Only checks the write-storage permission, without requesting it; the result is passed to
        // DownloadBitmap.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            hasWriteExternalFilePermission = true;
        }

        Bundle bundle = getArguments();
        // Without arguments, or without the newsObject key, the views keep their layout defaults.
        if (bundle != null) {
            if (bundle.containsKey("newsObject")) {
                News news = bundle.getParcelable("newsObject");
                txtDateTime.setText(news.getDateTime());

                if (AhadeesHelper.getInstance().getPreferedLanguage(getActivity())) {
                    txtTitle.setText(news.getEnglishTitle());
                    txtDetails.setText(news.getEnglishDescription());
                    txtAuthor.setText("- " + news.getEnglishAuthor());
                } else {
                    txtTitle.setText(news.getTamilTitle());
                    txtDetails.setText(news.getTamilDescription());
                    txtAuthor.setText("- " + news.getTamilAuthor());
                }

                // A bitmap already carried by the news object skips both the file lookup and the
                // download.
                if (news.getBitmap() == null) {
                    downloadImage(hasWriteExternalFilePermission, news.getPictureUrl(), imgNews);
                } else {
                    imgNews.setImageBitmap(news.getBitmap());
                }
            }
        }

        return rootView;
    }

    //Download image from URL, or load it from the cached file if present
    private void downloadImage(boolean hasWritepermission, String imgUrl, final ImageView imageView) {

        // A null or empty URL leaves the image view unchanged.
        if (imgUrl != null && !imgUrl.equals("")) {
            try {

                // Keeps the leading slash: a URL ending in /news/pic.jpg yields /pic.jpg.
                String filePathName = imgUrl.substring(imgUrl.lastIndexOf("/"));

                // With that example the file is /Munthakhab/pic.jpg under the external storage
                // root, so items whose URLs end in the same file name share one cached file.
                File imgFile = new File(Environment.getExternalStorageDirectory()
                        , "/Munthakhab" + filePathName);

                if (imgFile.exists()) {

                    // A cached file is decoded and shown directly, with no network access.
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    imageView.setImageBitmap(bitmap);
                } else {

                    // Otherwise DownloadBitmap fetches the URL; the listener set before execute
                    // receives the bitmap and puts it on the passed image view.
                    DownloadBitmap downloadBitmap = new DownloadBitmap(hasWritepermission);

                    downloadBitmap.setOnDownloadBitmapListerner(new DownloadBitmap.OnDownloadBitmapListener() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    downloadBitmap.execute(imgUrl);
                }
            } catch (StringIndexOutOfBoundsException error) {
                // URL without a "/": no image is shown
            }
        }

    }

}

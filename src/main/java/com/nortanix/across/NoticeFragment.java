/*
 * Builds the page's view in code instead of inflating a layout: a bare ImageView that Picasso
 * fills asynchronously from the URL in the fragment's arguments.
 */
package com.nortanix.across;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One page of NoticeActivity: the notice image at the "image_url" argument.
 */
public class NoticeFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER scales the whole image into the view and keeps its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(getContext()).load(getArguments().getString("image_url")).into(imageView);
        return imageView;
    }
}

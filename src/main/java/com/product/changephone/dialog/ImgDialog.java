/*
 * Shows the picture at the "url" argument over the full screen in a black theme, loaded with
 * Glide; any tap on it dismisses the dialog. The caller must set the arguments, since there is no
 * factory method.
 */
package com.product.changephone.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.product.changephone.R;

/**
 * One picture, by its "url" argument, over the whole screen; a tap closes it.
 */
public class ImgDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme with no title bar, so the picture fills the display.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast holds only while dialog_img's root view is an ImageView.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.dialog_img, container, false);
        // Glide.with(this) ties the load to the fragment's lifecycle, so it stops when the dialog
        // goes away.
        Glide.with(this).load(getArguments().getString("url")).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return imageView;
    }
}

/*
 * Runs a pick-and-crop flow in a dialog. The album and camera handlers each start an activity with
 * their own request code. onActivityResult decodes the returned picture, crops and scales it with
 * cut, writes it to disk, hands it to the host and dismisses the dialog. Any failure along that
 * path is only logged, and the dialog stays open.
 */
package com.jaltatec.blesports.hband.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.utils.zhy.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes an avatar from the album or the camera: the middle square of the picture, scaled, is
 * written as a PNG at LoginConfig.getAvatarPath() and handed to the host activity.
 */
public class CutAvatarFragment extends DialogFragment {
    /**
     * onActivityResult treats any request code other than REQ_ALBUM as a camera result.
     */
    private static final int REQ_ALBUM = 1;
    private static final int REQ_CAMERA = 2;
    /**
     * Side in pixels of the square avatar that cut produces.
     */
    private static final int AVATAR_SIZE = 200;

    /**
     * The host activity must implement this; otherwise the cast in onActivityResult throws after
     * the file is written, and the exception is only logged.
     */
    public interface OnGotAvatarListener {
        void onGotAvatar(Bitmap avatar);
    }

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hband_cut_avatar, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onCancel() {
        dismiss();
    }

    public void onAlbumBtnClicked() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_ALBUM);
    }

    public void onCameraBtnClicked() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing result leaves the dialog open and the existing file
        // untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap picture;
            if (requestCode == REQ_ALBUM) {
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                // decodeStream returns null for data it cannot decode; cut then throws, and the
                // catch below logs it.
                picture = BitmapFactory.decodeStream(in);
                in.close();
            } else {
                // the camera app hands back a small picture in "data"
                picture = (Bitmap) data.getExtras().get("data");
            }
            Bitmap avatar = cut(picture);
            File file = new File(LoginConfig.getAvatarPath());
            // Creates missing parent directories so the output stream can create the file.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ((OnGotAvatarListener) getActivity()).onGotAvatar(avatar);
            dismiss();
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * Crops the centred square and scales it to AVATAR_SIZE. For example, an 800x600 picture gives
     * side 600, scale 200/600 and crop origin (100, 0), so the result is 200x200; a picture under
     * 200 pixels is scaled up.
     */
    private static Bitmap cut(Bitmap picture) {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(AVATAR_SIZE / (float) side, AVATAR_SIZE / (float) side);
        return Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2,
                side, side, matrix, true);
    }
}

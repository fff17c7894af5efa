/*
 * Callback that receives the position of the chosen photo.
 */
package com.mivorio.dev623844.app687091;

public interface OnPhotoClickListener {
    void openPhoto(int position);
}

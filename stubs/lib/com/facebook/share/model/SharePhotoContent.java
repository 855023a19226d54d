// Stand-in for the Facebook SDK (not served by the package registry): pictures to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds photos to share; isEmpty exists only in this stub, true unless some photo has a bitmap.
 */
public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = Collections.unmodifiableList(new ArrayList<>(builder.photos));
    }

    @Override
    public boolean isEmpty() {
        for (SharePhoto photo : photos) {
            if (photo.getBitmap() != null) {
                return false;
            }
        }
        return true;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}

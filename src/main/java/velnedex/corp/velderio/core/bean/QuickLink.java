/*
 * A titled list entry of type QUICK_LINK with an optional image URL and an image type. Equality
 * and hashing use only the title and the image URL. The id and the image type are ignored, so two
 * links that differ only in those compare equal.
 */
package velnedex.corp.velderio.core.bean;

import velnedex.corp.velderio.core.data.BaseListItem;

import java.util.Objects;

import java.io.Serializable;

public class QuickLink extends BaseListItem implements Serializable {

    public enum ImageType {
        ICON("icon"),
        URL("url"),
        UNKNOWN("");

        public final String textValue;

        ImageType(String value) {
            textValue = value;
        }

        public static QuickLink.ImageType[] getAll() {
            return new QuickLink.ImageType[] {
                    ICON,
                    URL,
                    UNKNOWN
            };
        }
    }

    private final String title;
    private final String imageUrl;
    private final QuickLink.ImageType imageType;

    public QuickLink(String id, String title, String imageUrl, QuickLink.ImageType type) {
        super(id);
        this.title = title;
        this.imageUrl = imageUrl;
        this.imageType = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuickLink quickLink = (QuickLink) o;

        // title is dereferenced, so it must be non-null; imageUrl may be null.
        if(!title.equals(quickLink.title)) return false;
        return Objects.equals(imageUrl, quickLink.imageUrl);
    }

    @Override
    public ItemType getType() {
        return ItemType.QUICK_LINK;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the title hash times 31, plus the URL hash, with a null URL adding 0.
        int result = title.hashCode();
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        return result;
    }

    public QuickLink.ImageType getImageType() {
        return imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

/*
 * Holds two image addresses for one title, set once by the constructor and read through getters;
 * EpisodeAdapterTest builds one per episode row, with the first as the plain image and the second
 * as the drive image.
 */
package tech.obratra.xazzo.Movies.Movie.JustAdded;

/**
 * One title's horizontal image: the plain URL and its drive counterpart.
 */
public class JustAddedMessages {
    private String imageUrlHorizontal, driveImageUrlHorizontal;

    public JustAddedMessages(String imageUrlHorizontal, String driveImageUrlHorizontal) {
        this.imageUrlHorizontal = imageUrlHorizontal;
        this.driveImageUrlHorizontal = driveImageUrlHorizontal;
    }

    public String getImageUrlHorizontal() {
        return imageUrlHorizontal;
    }

    public String getDriveImageUrlHorizontal() {
        return driveImageUrlHorizontal;
    }
}

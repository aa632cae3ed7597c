package com.sytenia.freecloudmusic.domain;

import java.io.Serializable;

/**
 * One song, with the field names of a SoundCloud track: its title, the user who posted it, its
 * artwork and its stream address (a local file path for the device's own songs).
 */
public class NetAudioBean implements Serializable {
    private String title;
    private User user;
    private String artwork_url;
    private String stream_url;

    public NetAudioBean(String title, String username, String artwork_url, String stream_url) {
        this.title = title;
        this.user = new User(username);
        this.artwork_url = artwork_url;
        this.stream_url = stream_url;
    }

    public String getTitle() {
        return title;
    }

    public User getUser() {
        return user;
    }

    public String getArtwork_url() {
        return artwork_url;
    }

    public String getStream_url() {
        return stream_url;
    }

    public static class User implements Serializable {
        private String username;

        public User(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }
    }
}

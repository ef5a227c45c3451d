/*
 * Reuses PMusic unchanged except for url, which this initializer sets after PMusic's constructor
 * has run.
 */
package com.galrorio.app.radiomusics;

/**
 * Album-category screen: the music screen pointed at the album page.
 */
public class Album extends PMusic {

    {
        url = "http://www.streamsite.example/category/album/";
    }
}

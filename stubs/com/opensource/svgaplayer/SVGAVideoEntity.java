// Stand-in for SVGAPlayer-Android's SVGAVideoEntity (not served): the SVGA renderer is not rebuilt,
// so a parsed animation is only its source and a frame count.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final String source;
    final int frames;
    final int fps;

    SVGAVideoEntity(String source, int frames, int fps) {
        this.source = source;
        this.frames = frames;
        this.fps = fps;
    }
}

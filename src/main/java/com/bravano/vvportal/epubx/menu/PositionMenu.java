package com.bravano.vvportal.epubx.menu;

/**
 * A position picked in a menu (bookmark, note, search hit) of the EPUB reader.
 */
public class PositionMenu {

    public interface TouchHandler {
        /**
         * @param page   chapter, from 1
         * @param offset position in the chapter, scaled by 100000
         */
        void onPositionTouched(int page, int offset);
    }
}

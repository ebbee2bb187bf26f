// Stand-in for the Ionicons iconics typeface (com.mikepenz.ionicons_typeface_library, library not served): the
// three icons the app uses, drawn with the font src/main/assets/fonts/ionicons-v2.0.1.ttf, which is a copy of
// DejaVu Sans; each icon is the DejaVu glyph closest to the Ionicons one.
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class Ionicons implements ITypeface {
    private static final String TTF_FILE = "fonts/ionicons-v2.0.1.ttf";
    private static Typeface typeface;
    private static HashMap<String, Character> chars;

    /**
     * Only three icons exist here, so getIcon's valueOf throws IllegalArgumentException for any
     * other name, including names the library's font has.
     */
    public enum Icon implements IIcon {
        ion_alert('!'),
        ion_arrow_right_c('\u279c'),
        ion_images('\u25a3');

        private final char character;
        private static ITypeface iconTypeface;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public ITypeface getTypeface() {
            if (iconTypeface == null) iconTypeface = new Ionicons();
            return iconTypeface;
        }
    }

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (chars == null) {
            chars = new HashMap<>();
            for (Icon icon : Icon.values()) chars.put(icon.name(), icon.character);
        }
        return chars;
    }

    @Override
    public String getMappingPrefix() {
        return "ion";
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    @Override
    public String getVersion() {
        return "2.0.1";
    }

    @Override
    public int getIconCount() {
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        return new LinkedList<>(getCharacters().keySet());
    }

    @Override
    public String getAuthor() {
        return "DejaVu fonts";
    }

    @Override
    public String getUrl() {
        return "https://dejavu-fonts.github.io/";
    }

    @Override
    public String getDescription() {
        return "Stand-in for Ionicons drawn with DejaVu Sans glyphs";
    }

    @Override
    public String getLicense() {
        return "DejaVu Fonts License";
    }

    @Override
    public String getLicenseUrl() {
        return "https://dejavu-fonts.github.io/License.html";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }
}

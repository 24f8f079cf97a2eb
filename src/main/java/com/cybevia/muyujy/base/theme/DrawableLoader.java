/*
 * Builds StateListDrawable objects from selector XML, turning each item's state attributes into
 * signed state ids and its drawable reference into a bitmap-backed drawable. It reads file names
 * and nine-patch status through the given ThemeResource and decodes nine-patch chunks with
 * NinePatchChunk. A fixed name-to-attribute table, filled in the constructor, decides which XML
 * attributes count as states.
 */
package com.cybevia.muyujy.base.theme;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.cybevia.muyujy.tools.Logger;

import java.util.LinkedHashMap;

public class DrawableLoader {
    public static final String drawableType = "drawable";
    public ThemeResource resource;
    public Context context;
    /**
     * Insertion-ordered table from selector attribute names to framework state attributes; names
     * missing from it are not treated as states.
     */
    public LinkedHashMap<String,Integer> stateMap;

    public DrawableLoader(Context context, ThemeResource resource) {
        this.context = context;
        this.resource = resource;
        initStateMap();
    }

    private String resolveName(String value) {
        String filename = null;
        if (value.startsWith("@")) {
            filename = value.substring(1, value.length());
        } else {
            filename = value;
            if (filename != null && !value.equals("")) {
                String[] temp = filename.split("/");
                if (temp.length >= 2) {
                    filename = temp[1];
                }
            } else {
                return filename;
            }
        }
        return filename;
    }

    private void initStateMap() {
        stateMap = new LinkedHashMap<>();
        stateMap.put("state_pressed", android.R.attr.state_pressed);
        stateMap.put("state_enabled",android.R.attr.state_enabled);
        stateMap.put("state_focused",android.R.attr.state_focused);
        stateMap.put("state_selected",android.R.attr.state_selected);
        stateMap.put("state_window_focused",android.R.attr.state_window_focused);
        stateMap.put("state_checked", android.R.attr.state_checked);
    }

    /**
     * Builds a NinePatchDrawable only when the bitmap carries a valid nine-patch chunk, taking
     * padding from the decoded chunk; a null bitmap, a missing or invalid chunk, or any exception
     * gives null.
     */
    public Drawable createNinePatchDrawable(Bitmap mNinePatchBitmap) {
        if (mNinePatchBitmap == null) {
            return null;
        }
        try {
            byte[] mNinePatchChunk = mNinePatchBitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(mNinePatchChunk)) {
                NinePatchChunk chunk = NinePatchChunk.decode(mNinePatchChunk);
                return new NinePatchDrawable(mNinePatchBitmap,  mNinePatchChunk, chunk.padding, "XML 9-patch");
            }
        } catch (Exception ex) {
            Logger.d("LOG", "====getNineDrawable error====");
        }
        return null;

    }

    public Bitmap loadBitmap(String resName) {
        return null;
    }

    public StateListDrawable parseStateList(XmlResourceParser parser, String currentPath) {
        Drawable drawable = null;
        // A trailing slash is added so the resource name can be appended directly, for example
        // "skins/dark" plus "bg.png" gives "skins/dark/bg.png".
        if (!currentPath.endsWith("/")) {
            currentPath += "/";
        }
        // Created lazily, so the method returns null when no item produced a bitmap.
        StateListDrawable rootSates = null;
        try {
            // Walks the whole document from the parser's current event, advancing with next()
            // after every event and acting only on "item" start tags.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlResourceParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("item")) {
                            int count = parser.getAttributeCount();
                            // One slot per attribute; attributes that are not in the state table,
                            // including the drawable attribute itself, leave 0 in their slot.
                            int[] state = new int[count];
                            for (int i = 0; count > i; i++) {
                                String name = parser.getAttributeName(i);
                                if (stateMap.containsKey(name)) {
                                    int stateId = stateMap.get(name).intValue();
                                    // A true value stores the positive state id and false stores
                                    // its negation, so state_pressed="false" means the item
                                    // matches only when not pressed.
                                    state[i] = parser.getAttributeBooleanValue(i, true) ? stateId : -stateId;
                                }

                                if (name.equalsIgnoreCase(drawableType)) {
                                    String drawableStrId = parser.getAttributeValue("http://schemas.android.com/apk/res/android", drawableType);
                                    // The android-namespace drawable value is expected to be "@"
                                    // followed by a numeric resource id, which resolveName strips
                                    // so parseInt can read it; a non-numeric value throws and ends
                                    // parsing through the catch below.
                                    int id = Integer.parseInt(resolveName(drawableStrId));
                                    Bitmap bitmap = loadBitmap(currentPath + resource.getResourceName(id));
                                    if (bitmap != null) {
                                        // Nine-patch status comes from the resource file's
                                        // extension; a bitmap whose chunk is unusable yields a
                                        // null drawable here.
                                        if (resource.isNinePatch(id)) {
                                            drawable = createNinePatchDrawable(bitmap);
                                        } else {
                                            drawable = new BitmapDrawable(bitmap);
                                        }
                                        if(null == rootSates) {
                                            rootSates = new StateListDrawable();
                                        }
                                        rootSates.addState(state, drawable);
                                    }
                                }
                            }
                        }
                        break;
                }
                parser.next();
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.d("LOG", "===========State List Drawable===========");
            // Any parser or parse error discards states added so far and returns null.
            return null;
        }

        return rootSates;
    }

    public void reset() {

    }
}

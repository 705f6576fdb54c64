/*
 * Wraps a BufferedImage as a clipboard Transferable that offers only the image flavor;
 * setClipboard puts a new wrapper on the system clipboard, and the wrapper hands the stored image
 * back when asked for that flavor.
 */
package com.synevel.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * Puts an image on the system clipboard, so another program can paste it as an image.
 */
public class Image implements Transferable {

    private final BufferedImage image;

    private Image(BufferedImage image) {
        this.image = image;
    }

    public static void setClipboard(BufferedImage image) {
        // A null owner means no callback arrives when another program later replaces the clipboard
        // contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Image(image), null);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any flavor other than imageFlavor is refused before the image is returned.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return image;
    }
}

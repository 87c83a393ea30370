/*
 * Abstract factory that maps an album name to a File directory; each subclass decides where that
 * directory lives.
 */
package com.norrovia.bemanager.models;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}

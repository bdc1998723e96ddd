package me.nortavel.ormsync.controller;

import java.io.File;

/**
 * Pairs a rest client with a file and a name; all fields are package-visible.
 */
public class SyncSource {
	final AbstractRestClient table;
    File file;
    String name;
    
	SyncSource(AbstractRestClient table, File file, String name) {
		this.table = table;
		this.file = file;
		this.name = name;
	}
}

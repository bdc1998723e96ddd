/*
 * Pairs a file and a name with an AbstractRestClient; only the client reference is final.
 */
package me.nortavel.ormsync.controller;

import java.io.File;

public class UploadFile {
	final AbstractRestClient table;
    File file;
    String name;
    
	UploadFile(AbstractRestClient table, File file, String name) {
		this.table = table;
		this.file = file;
		this.name = name;
	}
}

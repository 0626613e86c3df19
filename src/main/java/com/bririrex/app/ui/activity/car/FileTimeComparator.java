/*
 * Orders files by last-modified time, oldest first, so CacheCleanTask deletes its oldest cache
 * files first. Equal times compare as 0.
 */
package com.bririrex.app.ui.activity.car;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator {
    final CacheCleanTask owner;

    FileTimeComparator(CacheCleanTask self) {
        owner = self;
    }

    @Override
    public int compare(Object object1, Object object2) {            
        return compareModified((File) object1, (File) object2);
    }
    
    public int compareModified(File fileA, File fileB) {
        return fileA.lastModified() > fileB.lastModified() ? 1 : (fileA.lastModified() == fileB
                .lastModified() ? 0 : -1);
    }
}

/*
 * Groups the enums the shared utilities read by name. Zip turns FILE_EXTENSIONS into a lower-case
 * file extension, and LOG_FORMATS carries the date pattern put on log lines.
 */
package com.c2k.utils.util;

/**
 * Constants of the shared utilities: cell formats of the Excel reports, file extensions of the
 * compressed files, workbook formats and date formats of the log.
 */
public final class C2KUtilConstantes {

    private C2KUtilConstantes() {
    }

    /** How the value of a report cell is written. */
    public enum XLS_CELL_FORMAT {
        TEXTO, MONEDA, FECHA
    }

    /** Extensions of the files the utilities create; the extension is the name in lower case. */
    public enum FILE_EXTENSIONS {
        ZIP
    }

    /** Workbook formats; the extension is the name in lower case. */
    public enum EXCEL_FILE_FORMAT {
        XLSX
    }

    /** Date formats put in front of each line of the log. */
    public enum LOG_FORMATS {
        /**
         * Day, month and four-digit year, then 24-hour time. HH runs from 0 to 23, and mm is
         * minutes while MM is months.
         */
        DD_MM_YYYY_HH_mm_ss("dd/MM/yyyy HH:mm:ss");

        private final String patron;

        LOG_FORMATS(String patron) {
            this.patron = patron;
        }

        /** The SimpleDateFormat pattern of this format. */
        public String getPatron() {
            return patron;
        }
    }
}

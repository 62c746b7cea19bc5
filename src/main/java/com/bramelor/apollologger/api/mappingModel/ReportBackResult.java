package com.bramelor.apollologger.api.mappingModel;

/**
 * The back end's answer to an uploaded log report.
 */
public class ReportBackResult {
    private String status;
    private String message;
}

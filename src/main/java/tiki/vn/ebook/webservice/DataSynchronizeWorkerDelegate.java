/*
 * Callback contract for reporting whether a data upload finished or failed with a NetworkError.
 */
package tiki.vn.ebook.webservice;

import tiki.vn.ebook.webservice.response.NetworkError;

public interface DataSynchronizeWorkerDelegate {

    public void didUploadData();

    public void dataUploadDidFailWithError(NetworkError failure);
}

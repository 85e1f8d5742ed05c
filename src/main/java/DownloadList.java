/**
 * SizeTrackingList built with 20 and true that keeps an SMFDownloader, replaceable through
 * setDragClient.
 */
class DownloadList extends SizeTrackingList {
  SMFDownloader downloader;
  
  public DownloadList() {
    this(null);
  }
  
  public DownloadList(SMFDownloader downloader) {
    super(20, true);
  
    this.downloader = downloader;
  }

  public void setDragClient(SMFDownloader downloader) {
    this.downloader = downloader;
  }
}

package in.garvirix.stockmarketchart.Models;

/**
 * One item of a learning feed; video feeds open their link in a viewer.
 */
public class KnowledgePlusModel
{
    private String title;
    private String description;
    private String link;
    private boolean videoTutorials;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isVideoTutorials() {
        return videoTutorials;
    }

    public void setVideoTutorials(boolean videoTutorials) {
        this.videoTutorials = videoTutorials;
    }
}

/*
 * Holds one catalogue entry: its title, its download URL, and the checked and enabled states of
 * its row in the download list.
 */
package com.pritetix.dancingcactus;

public class Song {
    String title;
    String url;
    Boolean checked;
    Boolean enabled;

    public Song(String title, String url, Boolean checked, Boolean enabled) {
        this.title = title;
        this.url = url;
        this.checked = checked;
        this.enabled = enabled;
    }
    public String getUrl() { return this.url;}
    public void setChecked(Boolean checked) { this.checked = checked; }
    public String getTitle() { return this.title; }
    public void setEnabled(Boolean enabled) { this.enabled = enabled; }

    public Boolean getChecked() { return checked; }
    public Boolean getEnabled() { return enabled; }

    /**
     * Reads the number before the first '. ' in the title, so '12. Intro' gives 12, and a
     * non-numeric prefix gives 0. The title must contain '. ', since substring receives indexOf's
     * result.
     */
    public int getTrackNumber() {
        int delPos = title.indexOf(". ");
        String track = title.substring(0, delPos);
        int trackNo = 0;
        try {
            trackNo = Integer.parseInt(track);
        } catch (Exception ex) {
        }
        return trackNo;
    }
}

/**
 * Battle menu: free camera (mode 0), as the right soft key; select or a soft key brings it back.
 */
final class FreeCameraAction implements Callback {
    public final void execute() {
        // Only the draw mode changes; the camera is not moved.
        Camera.drawMode = 0;
    }
}

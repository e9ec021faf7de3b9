package app.watermark;

import im.xingzhe.record.fragment.CameraFragment;

/**
 * A host of {@link CameraFragment} that wants the fragment handed to it when the fragment attaches.
 */
public interface CameraFragmentSetter {
    void setFragment(CameraFragment fragment);
}

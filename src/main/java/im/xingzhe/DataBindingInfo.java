/*
 * Empty class that exists only to carry the data binding library's build-info annotation.
 */
package im.xingzhe;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}

package im.xingzhe.guide.device;

/**
 * A guide component (see Component) of the device and route screens' guides.
 */
public interface GuideComponent extends Component {
}

package im.xingzhe.mvp.presetner;

import im.xingzhe.mvp.model.XOSSVortexServerFirmwareModel;
import im.xingzhe.mvp.presetner.i.XZSprintFirmwarePresenter;
import im.xingzhe.mvp.view.i.ISprintViews;

public class XossVortexFirmwarePresenterImpl extends SprintFirmwarePresenterImpl implements XZSprintFirmwarePresenter {


    public XossVortexFirmwarePresenterImpl(ISprintViews.SprintFirmwareUpdateView v, String model) {
        super(v);
        // Replaces the inherited firmwareModel with a Vortex model for this model string, then
        // subscribes to it.
        firmwareModel = new XOSSVortexServerFirmwareModel(model);
        initFirmwareSubscriber(firmwareModel);
    }

    @Override
    public void requestXOSSSprintFirmware() {
        prepareRequestNewestFirmware();
        // Uses the model set in the constructor.
        firmwareModel.requestFirmwareVersion(getView().getActivity());
    }

}

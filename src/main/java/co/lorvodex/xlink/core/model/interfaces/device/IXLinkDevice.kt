package co.lorvodex.xlink.core.model.interfaces.device

/**
 * A device that the device manager keeps. The kinds below narrow it: asSelriRel(), asGlass() ...
 */
interface IXLinkDevice : IXLinkServiceDevice

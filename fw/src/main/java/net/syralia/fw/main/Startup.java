/*
 * Starts and stops the firmware-update plugin, with every registration keyed by
 * FirmwareManager.NAME. start loads the plugin's properties file and runs the installer. It
 * registers a FirmwareManager extension, maps a web path to it, and gives the server of that name
 * an OperationStrategy for new connections. It also hooks one FirmwarePluginAction into the
 * device-type edit and save actions. shutdown removes the action hooks, the extension and the path
 * mapping.
 */
package net.syralia.fw.main;

import net.syralia.dp.api.PluginModule;
import net.syralia.dp.api.Server;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.webadmin.EditDeviceTypeAction;
import net.syralia.dp.webadmin.SaveDeviceTypeAction;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.fw.extension.Installer;
import net.syralia.fw.operation.OperationStrategy;
import net.syralia.fw.webadmin.FirmwarePluginAction;
import net.syralia.util.log.Log;

public class Startup implements PluginModule {

    private static final String PATH = "firmware-update";
    private static final String PROPERTIES_FILE = "firmware.properties";
    private FirmwarePluginAction firmwarePluginAction;

    public Startup(){
    }

    public void start(){
        // A properties load failure is only logged inside loadProperties, so start carries on
        // without them.
        loadProperties();
        new Installer().install();
        ServerInfo si = getServerInfo();
        si.registerExtension( getName(), new FirmwareManager() );
        si.addMappedApplication( PATH, getName() );

        // From here on, each new connection to this server is driven by an OperationStrategy.
        si.getServer( getName() )
            .setNewConnectionStrategy( new OperationStrategy() );

        // One instance is registered with both actions and kept in the field, so that shutdown can
        // unregister that exact object.
        firmwarePluginAction = new FirmwarePluginAction();
        EditDeviceTypeAction.registerPluginAction( firmwarePluginAction );
        SaveDeviceTypeAction.registerPluginAction( firmwarePluginAction );

        Log.log( this, "Started " + getName() + ".", 2, 66 );
    }

    public void pluginsLoaded(){
    }

    public void shutdown(){
        EditDeviceTypeAction.unregisterPluginAction( firmwarePluginAction );
        SaveDeviceTypeAction.unregisterPluginAction( firmwarePluginAction );
        firmwarePluginAction = null;
        ServerInfo si = getServerInfo();
        si.unRegisterExtension( getName() );
        si.removeMappedApplication( PATH );
    }

    private void loadProperties(){
        try {
            getServerInfo().loadProperties( PROPERTIES_FILE );
        }
        catch( ServerInfo.LoadPropertiesException e ){
            Log.log( this,
                "Exception loading " + getName() + " properties: " + e.toString(),
                4, 64 );
        }
    }

    private String getName(){
        return FirmwareManager.NAME;
    }

    private Server getServer( String name ){
        return ServerInfo.getInstance().getServer( name );
    }

    private ServerInfo getServerInfo(){
        return ServerInfo.getInstance();
    }
}

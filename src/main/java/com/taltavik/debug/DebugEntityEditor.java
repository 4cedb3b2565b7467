package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

import com.taltavik.debug.Decoratror.DebugDecorator;
import com.taltavik.gamemanager.Camera2D;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.cinematic.EntityTimeLineManager;
import com.taltavik.gamemanager.cinematic.KeyFrame;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.screens.DebugConfigView;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DebugEntityEditor extends DebugView {

    /**
     * Shared editor created lazily by getInstance; the constructor does not assign it, so an
     * instance made with new directly is not the one other code reaches through this field.
     */
    public static DebugEntityEditor instance = null;
    /**
     * One record per touched entity. The GRAB, ROTATE and SCALE entry points, deleteEntity,
     * refreshEntityData and duplicateEntity all call get on this map and use the result directly,
     * so an entity needs a record before those run; selectEntityAt, updateBoxSelection,
     * importEntity, duplicateEntity and editAttributes are the places that add one.
     */
    public static DictionaryKeyValue<Entity, EntityUpdatedData> entityUpdates = new DictionaryKeyValue<Entity, EntityUpdatedData>();
    /**
     * Gates every per-frame and input handler below; only toggleEditor flips it, and the key
     * handler's toggle branch runs even while it is false.
     */
    public static boolean editorEnabled = false;
    /**
     * Static, so it is shared by every instance and reset to an empty string by each constructor
     * call; the switches in onUpdate, onKeyPressed and onPointerPressed match none of their cases
     * until toggleEditor or a handler sets "SELECT".
     */
    public static String mode;
    /**
     * Last pointer position after the screenX/screenY conversion. GRAB and ROTATE overwrite it
     * each frame so their deltas are per frame, SCALE leaves it so its delta is measured from
     * where scaling began, and box selection uses -1 to mean the box has no first corner yet.
     */
    public float dragStartX, dragStartY;
    /**
     * Axis constraints for GRAB and SCALE: lockX freezes the x component and lockY freezes the y
     * component, so setting lockY restricts movement to the x axis; drawInterpolated draws a guide
     * line for whichever one is set.
     */
    public boolean lockX, lockY;
    /**
     * When set, GRAB turns vertical pointer motion into a change of position.z instead of moving x
     * and y.
     */
    public boolean zAxisMode;
    public boolean showHelp;
    public JColorChooser colorChooser;
    public JFrame findFrame;
    /**
     * While non-null, pointer selection, box selection, GRAB dragging and drawing all work on this
     * cinematic's keyframes instead of on map entities, and draw skips the HUD text.
     */
    public Cinematic editedCinematic;
    public Bitmap keyFrameIcon = new Bitmap("/donotdelete/anim_diamond.png");
    public Bitmap timelineIcon = new Bitmap("/donotdelete/anim_timeline.png");
    /**
     * Per cinematic, the keyframes currently selected, keyed by the string
     * "actorIndex,timelineIndex,keyFrameIndex"; editCinematic creates the inner map, and code that
     * reads it for editedCinematic relies on that having happened.
     */
    public DictionaryKeyValue<Entity, DictionaryKeyValue<String, KeyFrame>> selectedKeyFrames = new DictionaryKeyValue<>();
    /**
     * Same key format as selectedKeyFrames; filled while keyframes are dragged in GRAB, drawn red,
     * and read by exportDelta, which emits a line for every entry each time it runs.
     */
    public DictionaryKeyValue<Entity, DictionaryKeyValue<String, KeyFrame>> modifiedKeyFrames = new DictionaryKeyValue<>();
    public Bitmap cinematicIcon = new Bitmap("/donotdelete/cinematic_icon.png");
    public Bitmap entityIcon = new Bitmap("/donotdelete/entity_icon.png");

    /**
     * Holds the time of the last key press that arrived with an id other than -99, and -1 after
     * any key release.
     */
    public long lastClickTime = -1;
    /**
     * Set by a key in SELECT mode and cleared at the start of updateBoxSelection, so one box is
     * completed per arming; while set, pointer presses only anchor the box corner.
     */
    public boolean boxSelecting = false;
    /**
     * Map position where the pointer went down with Shift held; onUpdate pans while it is not -1.
     */
    public float pressScreenX = -1f;
    public float pressScreenY = -1f;

    public int moveStep = 1;

    /**
     * Order matters: the last element is the one treated as current by the Animate menu item, the
     * focus key, the cinematic key and the HUD name line.
     */
    public ArrayList<Entity> selectedEntities = new ArrayList<>();

    /**
     * Drawn over selected entities in GRAB, ROTATE and SCALE; moveGizmo's height is also used to
     * place name and info text in every mode.
     */
    public Bitmap moveGizmo = new Bitmap("/donotdelete/gizmo_move.png");
    public Bitmap rotateGizmo = new Bitmap("/donotdelete/gizmo_rotate.png");
    public Bitmap scaleGizmo = new Bitmap("/donotdelete/gizmo_scale.png");

    /**
     * Runs after the instance initializer below has built the popup menu; resetting mode here
     * means the editor reacts to no mode-specific input until toggleEditor sets SELECT.
     */
    public DebugEntityEditor() {
        mode = "";
    }

    //a popup menu for edit mode options
    public JFrame popupFrame;
    /**
     * Shown inside popupFrame rather than over the game window; showPopupMenu places the frame so
     * the menu lands at the pointer.
     */
    public JPopupMenu popupMenu;

    //popup menu items
    {
        // Chooses the action by substring match on the clicked item's label, so labels must keep
        // these words, and the first matching test wins. Duplicate passes -99, which makes
        // onKeyPressed skip its shortcut block: duplicates become the selection but GRAB is not
        // started, whereas the keyboard shortcut passes a real id and does start GRAB on them.
        ActionListener popupActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String command = e.getActionCommand();
                if (command.contains("Tint")) {
                    editColorTint();
                    Debug.collisionsAndPaths = false;
                } else if (command.contains("Duplicate")) {
                    if (duplicateSelected(-99))
                        return;
                } else if (command.contains("Properties")) {
                    editAttributes();
                    DebugEntityRelation.showRelations = false;
                } else if (command.contains("Find")) {
                    showFindDialog();
                } else if (command.contains("Delete")) {
                    deleteSelected();
                } else if (command.contains("Save")) {
                    exportDelta();
                } else if (command.contains("Revert")) {
                    refreshSelectedEntities();
                } else if (command.contains("Animate")) {
                    // Uses the most recently selected entity; editCinematic returns without effect
                    // if it is not a Cinematic.
                    editCinematic(selectedEntities.get(selectedEntities.size() - 1));
                }
            }
        };


        // A frame with no layout manager that exists only to host the popup menu.
        popupFrame = new JFrame("Right click menu");
        popupMenu = new JPopupMenu("Menu");

        //color tint
        JMenuItem menuItem = new JMenuItem("Color Tint (D)");
        popupMenu.add(menuItem);
        menuItem.addActionListener(popupActionListener);


        //duplicate
        menuItem = new JMenuItem("Duplicate (Shift+D)");
        popupMenu.add(menuItem);
        menuItem.addActionListener(popupActionListener);

        menuItem = new JMenuItem("Properties (P)");
        popupMenu.add(menuItem);
        menuItem.addActionListener(popupActionListener);

        menuItem = new JMenuItem("Delete (X)");
        popupMenu.add(menuItem);
        menuItem.addActionListener(popupActionListener);

        //ctrl+s for save
        menuItem = new JMenuItem("Save (Ctrl+S)");
        popupMenu.add(menuItem);
        menuItem.addActionListener(popupActionListener);


        //ctrl+z for undo
        menuItem = new JMenuItem("Revert (Ctrl+Z)");
        popupMenu.add(menuItem);
        menuItem.addActionListener(popupActionListener);

        menuItem = new JMenuItem("Animate");
        popupMenu.add(menuItem);
        menuItem.addActionListener(popupActionListener);

        //ctrl + f to find
        menuItem = new JMenuItem("Find (Ctrl+F)");
        popupMenu.add(menuItem);
        menuItem.addActionListener(popupActionListener);

        popupFrame.add(popupMenu);
        popupFrame.setLayout(null);

        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {

            }
        });

    }

    public static void copyFile(File source, File target) {
        copyFileContents(source, target);
    }

    /**
     * Creates a map entity from a dropped asset path, using only paths[0], and returns null unless
     * debug mode, a map and the editor are all active. The type comes from the folder holding the
     * file: a .png path gives decorationImage, but the first sibling ending in .json or .skel
     * makes it decorationAnimation and the first ending in .xml makes it decorationVFX. For
     * example, oak.png in a folder that also lists oak.xml is imported as decorationVFX.
     */
    public static Entity importEntity(String[] paths) {
        if (!Debug.debugEnabled)
            return null;

        if (PolygonMap.getInstance() == null) {
            return null;
        }
        if (!editorEnabled) {
            return null;
        }

        // Backslashes become slashes so lastIndexOf("/") works on Windows paths:
        // "C:\art\trees\oak.png" becomes "C:/art/trees/oak.png", folderName "C:/art/trees" and
        // texture "trees", the last folder name.
        String filePathString = paths[0].replace("\\", "/");
        String folderName = filePathString.substring(0, filePathString.lastIndexOf("/"));
        String texture = folderName.substring(folderName.lastIndexOf("/") + 1);
        File f = new File(folderName);
        String entityType = "default";
        File[] matchingFiles = f.listFiles();
        if (filePathString.endsWith(".png"))
            entityType = "decorationImage";

        for (int k = 0; k < matchingFiles.length; k++) {
            if (matchingFiles[k].getAbsolutePath().endsWith(".json") || matchingFiles[k].getAbsolutePath().endsWith(".skel")) {
                entityType = "decorationAnimation";
                break;
            } else if (matchingFiles[k].getAbsolutePath().endsWith(".xml")) {
                entityType = "decorationVFX";
                break;
            }
        }

        switch (entityType) {
            case "decorationImage":
                // Pointer position is unprojected through the HUD viewport and then passed through
                // Utility.screenX/screenY, the same pair used for every pointer position in this
                // class, so drag starts, press points and entity positions are compared in one
                // space.
                Viewport vp = GameManager.camera.hudViewport;
                Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                vp.unproject(v);

                float xPosition = Utility.screenX(v.x);
                float yPosition = Utility.screenY(v.y);

                //check if entity exists with same name
                String entityName = filePathString;

                int entityCount = 0;

                // Appends a counter with no separator until the name is free: "x/oak.png", then
                // "x/oak.png1", "x/oak.png2", and so on.
                while (PolygonMap.namedEntities.get(entityName) != null) {
                    entityCount++;
                    entityName = filePathString + entityCount;
                }

                String filename = filePathString.substring(filePathString.lastIndexOf("/") + 1);
                // prepare() is called only after every key has been put, as with each property map
                // built in this class.
                DictionaryKeyValue<String, String> map = new DictionaryKeyValue<>();
                map.put("type", "decorationImage");
                map.put("name", entityName);
                map.put("position", "(" + xPosition + "," + yPosition + ",0)");
                map.put("rotation", "(0,0,0)");
                map.put("scale", "(1,1,1)");
                map.put("texture", filename);
                map.prepare();

                // The bitmap is registered under the bare file name, the same string written to
                // the "texture" key, before the entity is created from the map.
                PolygonMap.getInstance().bitmaps.put(filename, new Bitmap(filePathString));

                Entity e = PolygonMap.getInstance().createDecorationImage(map);
                e.updateAndNotify();
                PolygonMap.getInstance().grid.addEntity(e);

                // register the entity in every grid cell it covers
                for (int k = 0; k < e.gridCells.length; k++) {
                    // The cell array is replaced by the result of resizeEntityArray(..., 1) and
                    // its final slot then receives e, appending e after the cell's existing
                    // occupants.
                    PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities =
                            Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities, 1);
                    PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities[PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities.length
                            - 1] = e;
                }

                // customValue carries the import details into the export text, and sceneOverride
                // holds the source file path, which exportDelta copies out and duplicateEntity
                // re-imports from.
                EntityUpdatedData val = new EntityUpdatedData(e);
                val.customValue = ",type=decorationImage,texture=" + filename + ",hashCode=" + e.hashCode();
                val.sceneOverride = filePathString;

                entityUpdates.put(e, val);
                return e;
            case "decorationAnimation":
                // json ends as the last .json or .skel file in listing order, and fileNameString
                // as the last file whose path relative to the folder lacks "skeleton";
                // fileNameString becomes the entity's base name and the ref value.
                String fileNameString = null;
                String json = null;
                for (int k = 0; k < matchingFiles.length; k++) {
                    if (matchingFiles[k].getAbsolutePath().endsWith(".json")) {
                        json = matchingFiles[k].getAbsolutePath();
                    } else if (matchingFiles[k].getAbsolutePath().endsWith(".skel")) {
                        json = matchingFiles[k].getAbsolutePath();
                    }

                    if (!matchingFiles[k].getAbsolutePath().replace("\\", "/").replace(folderName, "").contains("skeleton"))
                        fileNameString = matchingFiles[k].getName();
                }

                SkeletonResources resource = null;
                try {
                    // The third argument is true when the chosen skeleton file is .json rather
                    // than .skel; any load failure shows a dialog and aborts with null.
                    resource = new SkeletonResources(folderName, 1, json.endsWith(".json"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(null, entityType + " could not be loaded. Look in console...");
                    return null;
                }

                // Built only to read the skeleton's animation names for the choice dialog; the
                // entity itself is created from the property map further down.
                SkeletonAnimation animation = new SkeletonAnimation(null, resource);
                Array animations = animation.skeleton.skeleton.getData().getAnimations();

                String list[] = new String[animations.size];

                for (int k = 0; k < list.length; k++) {
                    list[k] = ((com.esotericsoftware.spine.Animation) animations.get(k)).getName();
                }

                // selectAnimation returns null when the dialog is cancelled, which aborts the
                // import before anything is added to the map.
                String[] option = selectAnimation(list);


                if (option == null)
                    return null;

                String animToSet = option[0];

                vp = GameManager.camera.hudViewport;
                v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                vp.unproject(v);

                xPosition = Utility.screenX(v.x);
                yPosition = Utility.screenY(v.y);

                //check if entity exists with same name
                entityName = fileNameString;

                entityCount = 0;

                while (PolygonMap.namedEntities.get(entityName) != null) {
                    entityCount++;
                    entityName = fileNameString + entityCount;
                }

                map = new DictionaryKeyValue<>();
                map.put("type", "decorationAnimation");
                map.put("name", entityName);
                map.put("position", "(" + xPosition + "," + yPosition + ",0)");
                map.put("rotation", "(0,0,0)");
                map.put("scale", "(1,1,1)");
                // texture is the folder's last name here, and the skeleton resource is registered
                // under that same key before createDecorationAnimation reads the map.
                map.put("texture", texture);
                map.put("attributes", "animToSet=" + animToSet);
                map.prepare();

                PolygonMap.getInstance().skeletons.put(texture, resource);

                e = PolygonMap.getInstance().createDecorationAnimation(map);
                e.updateAndNotify();
                PolygonMap.getInstance().grid.addEntity(e);

                // register the entity in every grid cell it covers
                for (int k = 0; k < e.gridCells.length; k++) {
                    PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities =
                            Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities, 1);
                    // Animations also go into specialEntities so that they get ticked, not just
                    // drawn.
                    PolygonMap.getInstance().grid.cells[e.gridCells[k]].specialEntities =
                            Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[e.gridCells[k]].specialEntities, 1);
                    PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities[PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities.length
                            - 1] = e;
                    PolygonMap.getInstance().grid.cells[e.gridCells[k]].specialEntities[PolygonMap.getInstance().grid.cells[e.gridCells[k]].specialEntities.length
                            - 1] = e;
                }


                val = new EntityUpdatedData(e);
                val.customValue =
                        ",type=decorationAnimation,texture=" + texture + ",animToSet=" + animToSet + ",ref=" + fileNameString + ",hashCode=" +
                                e.hashCode();
                // sceneOverride is the folder, not a file, so duplicateEntity appends a file name
                // to it to send importEntity back to this folder.
                val.sceneOverride = folderName;

                entityUpdates.put(e, val);
                return e;
            case "decorationVFX":
                Entity decorationAnimation = null;

                File file = new File(filePathString);
                String fileName = file.getName();

                // Game.debugFlag is forced true while the effect loads and put back on both the
                // failure return and the success return.
                boolean dFlag = Game.debugFlag;
                Game.debugFlag = true;
                try {
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    // keep external entities out of the parsed document
                    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    Document document;
                    try {
                        // data.xml is read from the dropped file's folder; a read or parse failure
                        // prints the trace and leaves document null.
                        String xml = LoadResources.readAssetText(folderName + "/data.xml");
                        document = documentBuilderFactory.newDocumentBuilder().parse(new StringBufferInputStream(xml));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        document = null;
                    }

                    NodeList effects = document.getElementsByTagName("EFFECT");
                    NodeList folders = document.getElementsByTagName("FOLDER");

                    // Each choice is the NAME of the first FOLDER element, a slash, and the
                    // effect's NAME: FOLDER "fx" with EFFECT "spark" lists as "fx/spark".
                    String[] list_spvfx = new String[effects.getLength()];
                    for (int k = 0; k < list_spvfx.length; k++) {
                        String name = ((Element) effects.item(k)).getAttribute("NAME");
                        String folder_name = ((Element) folders.item(0)).getAttribute("NAME") + "/" + name;
                        list_spvfx[k] = folder_name;
                    }


                    String[] option_spvfx = selectAnimation(list_spvfx);
                    animToSet = option_spvfx[0];

                    vp = GameManager.camera.hudViewport;
                    v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                    vp.unproject(v);

                    xPosition = Utility.screenX(v.x);
                    yPosition = Utility.screenY(v.y);

                    //check if entity exists with same name
                    entityName = fileName;

                    entityCount = 0;

                    while (PolygonMap.namedEntities.get(entityName) != null) {
                        entityCount++;
                        entityName = file.getName() + entityCount;
                    }

                    map = new DictionaryKeyValue<>();
                    map.put("type", "decorationAnimation");
                    map.put("name", entityName);
                    map.put("position", "(" + xPosition + "," + yPosition + ",0)");
                    map.put("rotation", "(0,0,0)");
                    map.put("scale", "(1,1,1)");
                    map.put("texture", folderName);
                    // Multiple attributes are separated by ";" here, while customValue below
                    // separates its fields with ",".
                    map.put("attributes", "animToSet=" + animToSet + ";isTimelineFX=true");
                    map.prepare();

                    // Unlike the animation branch, the texture key holds the full folder path, and
                    // the entity is built through an EntityMapInfo loaded by loadSpine rather than
                    // from the raw map.
                    EntityMapInfo mapInfo = new EntityMapInfo();
                    mapInfo.loadSpine(PolygonMap.getInstance(), map);

                    decorationAnimation = PolygonMap.getInstance().createDecorationTimelineFX(mapInfo);
                    decorationAnimation.updateAndNotify();
                    PolygonMap.getInstance().grid.addEntity(decorationAnimation);

                    // register the entity in every grid cell it covers
                    for (int k = 0; k < decorationAnimation.gridCells.length; k++) {
                        PolygonMap.getInstance().grid.cells[decorationAnimation.gridCells[k]].entities =
                                Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[decorationAnimation.gridCells[k]].entities, 1);
                        PolygonMap.getInstance().grid.cells[decorationAnimation.gridCells[k]].specialEntities =
                                Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[decorationAnimation.gridCells[k]].specialEntities, 1);
                        PolygonMap.getInstance().grid.cells[decorationAnimation.gridCells[k]].entities[PolygonMap.getInstance().grid.cells[decorationAnimation.gridCells[k]].entities.length
                                - 1] = decorationAnimation;
                        PolygonMap.getInstance().grid.cells[decorationAnimation.gridCells[k]].specialEntities[PolygonMap.getInstance().grid.cells[decorationAnimation.gridCells[k]].specialEntities.length
                                - 1] = decorationAnimation;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    JOptionPane.showMessageDialog(null, "decorationVFX could not be loaded. Look in console...");
                    Game.debugFlag = dFlag;
                    return null;
                }


                // customValue uses the last folder name as texture even though the property map
                // used the full folder path.
                val = new EntityUpdatedData(decorationAnimation);
                val.customValue =
                        ",type=" + "decorationAnimation" + ",texture=" + texture + ",animToSet=" + animToSet + ",ref=" + fileName + ",hashCode=" +
                                decorationAnimation.hashCode();
                val.sceneOverride = folderName;

                entityUpdates.put(decorationAnimation, val);
                // Appended after the record is stored; the map holds this same EntityUpdatedData
                // object, so the stored record still receives the suffix.
                val.customValue += ",isTimelineFX=true";
                Game.debugFlag = dFlag;
                return decorationAnimation;
            default:
                // Reached when the path is not a .png and its folder has no .json, .skel or .xml
                // file, leaving entityType at its starting value.
                PlatformService.showMessage("Unknown", "Unknown entity type");

        }

        return null;
    }

    /**
     * Recursively mirrors src into dest, creating destination folders as needed; a plain file is
     * copied with copyFileContents, which overwrites any existing target.
     */
    public static void copyFolder(File src, File dest) {
        System.out.println("Copy folder " + src.getAbsolutePath() + " to " + dest.getAbsolutePath());
        if (src.isDirectory()) {

            //if directory not exists, create it
            if (!dest.exists()) {
                dest.mkdirs();
            }

            //list all the directory contents
            String files[] = src.list();

            for (String file : files) {
                //construct the src and dest file structure
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                //recursive copy
                copyFolder(srcFile, destFile);
            }
        } else {
            copyFileContents(src, dest);
        }
    }

    /**
     * Multiplies zoom by (100 - 5 * dir) / 100: dir 1 gives 0.95 and dir -1 gives 1.05. The steps
     * compound, so one step each way leaves 0.9975 of the starting zoom rather than exactly 1.
     */
    public static void zoomCamera(int dir) {
        if (editorEnabled == false)
            return;

        Camera2D camera = GameManager.camera;
        camera.setZoom(camera.getZoom() * ((100 - dir * 5) / 100f));
    }

    /**
     * Derives the parallax factor from depth: within 20 of zero there is no parallax, beyond that
     * the factor is -z / 1000. z = 100 gives -0.1 and z = -500 gives 0.5; since callers clamp z to
     * [-1000, 1000], the factor stays within [-1, 1]. DecorationImage is tested first, then the
     * polygon types, then DecorationAnimation; other types are left unchanged.
     */
    public static void applyDepthParallax(Entity e) {
        if (e instanceof DecorationImage) {
            DecorationImage image = (DecorationImage) e;

            float distance = Math.abs(e.position.z);

            if (distance > 20) {
                image.parallaxSpeed = -e.position.z / 1000.0f;
            } else {
                image.parallaxSpeed = 0;
            }
        } else if (e instanceof DecorationPolygon || e instanceof DecorationPolygonMoving) {
            DecorationPolygon image = (DecorationPolygon) e;

            float distance = Math.abs(e.position.z);

            if (distance > 20) {
                image.parallaxFactor = -e.position.z / 1000.0f;
            } else {
                image.parallaxFactor = 0;
            }
        } else if (e instanceof DecorationAnimation) {
            DecorationAnimation image = (DecorationAnimation) e;

            float distance = Math.abs(e.position.z);

            if (distance > 20) {
                image.parallaxSpeed = -e.position.z / 1000.0f;
            } else {
                image.parallaxSpeed = 0;
            }
        }
    }

    /**
     * Creates the shared editor on first call and returns the same object afterwards.
     */
    public static DebugEntityEditor getInstance() {

        if (instance == null) {
            instance = new DebugEntityEditor();
        }
        return instance;
    }

    /**
     * Enabling always resets mode to SELECT; disabling leaves mode, selection and editedCinematic
     * as they were. The flag is mirrored into DebugConfigView.editorActive each time.
     */
    public static void toggleEditor() {
        if (editorEnabled) {
            editorEnabled = false;
            DebugConfigView.editorActive = false;
        } else {
            editorEnabled = true;
            DebugConfigView.editorActive = true;
            mode = "SELECT";
        }
        Debug.logInfo("show controls");
    }

    /**
     * Ignores anything that is not a Cinematic. The per-cinematic keyframe maps are created only
     * when missing, so reopening a cinematic keeps its earlier selection and modified keyframes.
     */
    public final void editCinematic(Entity e) {
        Debug.logInfo("Edit cinematic:" + e);
        if (e instanceof Cinematic == false)
            return;
        editedCinematic = (Cinematic) e;

        if (selectedKeyFrames.get(editedCinematic) == null)
            selectedKeyFrames.put(editedCinematic, new DictionaryKeyValue<>());

        if (modifiedKeyFrames.get(editedCinematic) == null)
            modifiedKeyFrames.put(editedCinematic, new DictionaryKeyValue<>());
    }

    public Bitmap iconFor(Entity e) {
        if (e instanceof Cinematic)
            return cinematicIcon;

        return entityIcon;
    }

    /**
     * Returns width and height by type: image pixel size, the polygon's bounds2 read as x0, y0,
     * x1, y1, the animation's size, or right minus left and top minus bottom for anything else.
     */
    public Point entitySize(Entity ent) {
        Point result;

        if (ent instanceof DecorationImage) {
            DecorationImage i = (DecorationImage) ent;
            result = new Point(i.image.getWidth(), i.image.getHeight());
        } else if (ent instanceof DecorationPolygon || ent instanceof DecorationPolygonMoving) {
            DecorationPolygon i = (DecorationPolygon) ent;
            result = new Point(i.bounds2[2] - i.bounds2[0], i.bounds2[3] - i.bounds2[1]);
        } else if (ent instanceof DecorationAnimation) {
            DecorationAnimation i = (DecorationAnimation) ent;
            result = new Point(i.animation.getWidth(), i.animation.getHeight());
        } else {
            result = new Point(ent.right - ent.left, ent.top - ent.bottom);
        }
        return result;
    }

    /**
     * For decorations, shifts the position toward the camera centre by the parallax factor per
     * axis, with a locked axis using factor 0: position x 100, centre x 300 and factor 0.1 give
     * 100 + 200 * 0.1 = 120. Other entity types, cinematics included, return their raw position.
     */
    public Point screenPosition(Entity e) {
        Point p = new Point(e.position.x, e.position.y);

        if (e instanceof DecorationImage) {
            DecorationImage image = (DecorationImage) e;

            p.x = (CameraController.getCenterX() - image.position.x) * (image.lockX ? 0.0f : image.parallaxSpeed);
            p.y = (CameraController.getCenterY() - image.position.y) * (image.lockY ? 0.0f : image.parallaxSpeed);

            p.x += image.position.x;
            p.y += image.position.y;
        } else if (e instanceof DecorationPolygon || e instanceof DecorationPolygonMoving) {
            DecorationPolygon image = (DecorationPolygon) e;

            p.x = (CameraController.getCenterX() - image.position.x) * (image.lockX ? 0.0f : image.parallaxFactor);
            p.y = (CameraController.getCenterY() - image.position.y) * (image.lockY ? 0.0f : image.parallaxFactor);

            p.x += image.position.x;
            p.y += image.position.y;
        } else if (e instanceof DecorationAnimation) {
            DecorationAnimation image = (DecorationAnimation) e;

            p.x = (CameraController.getCenterX() - image.position.x) * (image.lockX ? 0.0f : image.parallaxSpeed);
            p.y = (CameraController.getCenterY() - image.position.y) * (image.lockY ? 0.0f : image.parallaxSpeed);

            p.x += image.position.x;
            p.y += image.position.y;
        }

        return p;
    }

    public boolean isSelected(Entity e) {
        if (selectedEntities == null)
            return false;

        return selectedEntities.contains(e);
    }

    /**
     * Runs each frame. A right-button press without Shift opens the popup and skips the rest of
     * the frame; otherwise Shift-panning is applied and then the active mode acts on keyframes
     * when a cinematic is open or on selected entities when none is.
     */
    @Override
    public void onUpdate() {
        if (!editorEnabled) {
            return;
        }

        if (!isShiftDown() && Gdx.input.isButtonPressed(1)) {
            showPopupMenu();
            return;
        }


        if (lastClickTime != -1) {
            PlatformService.getCurrentTimeMillis();
        }

        if (PolygonMap.getInstance() == null) {
            return;
        }

        Viewport vp = GameManager.camera.hudViewport;
        Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

        vp.unproject(v);

        float xPosition = Utility.screenX(v.x);
        float yPosition = Utility.screenY(v.y);

        // While Shift is held and a press point was recorded, the camera moves by the difference
        // between the press point and the current pointer position on each frame.
        if (isShiftDown() && PolygonMap.getInstance() != null && pressScreenX != -1) {
            PolygonMap.getInstance().cameraPosition.x += (pressScreenX - xPosition);
            PolygonMap.getInstance().cameraPosition.y += (pressScreenY - yPosition);
        }

        if (editedCinematic != null) {

            // Only GRAB has an effect on keyframes; ROTATE and SCALE do nothing while a cinematic
            // is open.
            switch (mode) {
                case "GRAB":
                    Object[] selectedKeys = selectedKeyFrames.get(editedCinematic).getKeys();

                    for (int k = 0; k < selectedKeys.length; k++) {
                        KeyFrame frame = selectedKeyFrames.get(editedCinematic).get((String) selectedKeys[k]);
                        // The horizontal pointer delta shifts the time, which is clamped to
                        // 0..1799 and cast to int: time 100 dragged by 12.6 becomes 112. Each
                        // moved frame is also recorded under the same key in modifiedKeyFrames.
                        frame.time += (xPosition - dragStartX);
                        frame.time = (int) Utility.clampValue(0, 1799, frame.time);

                        modifiedKeyFrames.get(editedCinematic).put((String) selectedKeys[k], frame);
                    }
                    dragStartX = xPosition;
                    break;
            }
        } else {

            switch (mode) {
                case "GRAB":
                    // dragStartX/Y are advanced only after the loop, so every selected entity
                    // receives the same per-frame delta.
                    for (int f = 0; f < selectedEntities.size(); f++) {

                        Entity entity = selectedEntities.get(f);
                        if (!lockX && !zAxisMode)
                            entity.position.x += xPosition - dragStartX;

                        if (!lockY && !zAxisMode)
                            entity.position.y += yPosition - dragStartY;

                        // Vertical motion changes depth instead of position; z is clamped to
                        // [-1000, 1000], copied to entity.z and the parallax factor is recomputed.
                        if (zAxisMode) {
                            entity.position.z += yPosition - dragStartY;
                            entity.position.z = Utility.clampValue(-1000, 1000, entity.position.z);
                            entity.z = entity.position.z;
                            applyDepthParallax(entity);
                        }

                        entity.onUpdateAnimation();
                    }
                    dragStartX = xPosition;
                    dragStartY = yPosition;
                    break;
                case "ROTATE":
                    vp = GameManager.camera.hudViewport;
                    v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                    vp.unproject(v);

                    xPosition = Utility.screenX(v.x);
                    yPosition = Utility.screenY(v.y);

                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);

                        // atan2 takes the x difference first, so angles are measured from the +y
                        // axis, in degrees, around each entity's own position. The change between
                        // the previous and current pointer angle is added: entity at (0,0),
                        // pointer moving from (0,10) to (10,0) gives 0 then 90, so rotation grows
                        // by 90. Rotation is not wrapped, so crossing the ±180 seam adds about
                        // ±358, which is the same orientation modulo 360.
                        float rotationChange = (float) (Math.atan2(xPosition - entity.position.x, yPosition - entity.position.y) * 180 / Math.PI);

                        float oldRotationChange =
                                (float) (Math.atan2(dragStartX - entity.position.x, dragStartY - entity.position.y) * 180 / Math.PI);

                        entity.rotation += rotationChange - oldRotationChange;
                        entity.onUpdateAnimation();
                    }

                    dragStartX = xPosition;
                    dragStartY = yPosition;
                    break;

                case "SCALE":
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);

                        // Subtracting the camera position from both points leaves their distance
                        // unchanged; oldDistance is the distance from the entity to where scaling
                        // began.
                        float oldDistance = Utility.distanceBetween(entity.position.x - PolygonMap.getInstance().cameraPosition.x,
                                entity.position.y - PolygonMap.getInstance().cameraPosition.y,
                                dragStartX - PolygonMap.getInstance().cameraPosition.x,
                                dragStartY - PolygonMap.getInstance().cameraPosition.y);

                        float distance = Utility.distanceBetween(entity.position.x - PolygonMap.getInstance().cameraPosition.x,
                                entity.position.y - PolygonMap.getInstance().cameraPosition.y,
                                xPosition - PolygonMap.getInstance().cameraPosition.x, yPosition - PolygonMap.getInstance().cameraPosition.y);

                        // The new scale is the saved scale plus delta / 500 in the direction of
                        // the current sign, since abs(s) / s is +1 or -1. Moving from 100 to 150
                        // units away with a saved scale of 1 gives 1 + 50 / 500 = 1.1, and a
                        // mirrored scale of -1 becomes -1.1. dragStart is not advanced, so the
                        // result is always relative to the saved scale.
                        float delta = distance - oldDistance;

                        if (!lockX)
                            entity.setScaleXY(entityUpdates.get(entity).savedScaleX + (delta / 500.0f) * Math.abs(entity.getScaleX()) / entity.getScaleX(),
                                    entity.getScaleY());

                        // The Y update reads getScaleX() after the X update, so both axes are
                        // applied together when neither is locked.
                        if (!lockY)
                            entity.setScaleXY(entity.getScaleX(),
                                    entityUpdates.get(entity).savedScaleY + (delta / 500.0f) * Math.abs(entity.getScaleY()) / entity.getScaleY());

                        entity.onUpdateAnimation();
                    }
                    break;
            }
        }
    }

    /**
     * Hides any visible find window, then builds a fresh one on the Swing thread. Enter looks for
     * an exact name among the entities in entityUpdates only, so an entity that was never
     * selected, imported, duplicated or edited cannot be found. A match is added to the selection
     * without clearing it, the camera position is set to the entity's position and the window
     * hides; otherwise the field shows a not-found message.
     */
    public final void showFindDialog() {
        Debug.logInfo("find entity");

        if (findFrame != null && findFrame.isShowing()) {
            findFrame.setVisible(false);
        }

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                findFrame = new JFrame();
                findFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

                JTextField entities = new JTextField(100);
                JTextField editAddressField =
                        new AutoSuggestor(entities, findFrame, null, Color.WHITE.brighter(), Color.BLUE, Color.RED, 0.75f) {
                        }.getTextField();

                editAddressField.getInputMap(JComponent.WHEN_FOCUSED)
                        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "Enter released");
                editAddressField.getActionMap().put("Enter released", new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        String text = editAddressField.getText();

                        for (int i = 0; i < entityUpdates.getKeys().length; i++) {
                            Entity e = (Entity) entityUpdates.getKeys()[i];
                            if (e.name.equals(text)) {
                                selectedEntities.add(e);
                                PolygonMap.getInstance().cameraPosition = new Point(e.position.x, e.position.y);
                                findFrame.setVisible(false);
                                return;
                            }
                        }

                        editAddressField.setText("Entity " + text + " not found.");
                    }

                });

                editAddressField.getInputMap(JComponent.WHEN_FOCUSED)
                        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "Escape released");
                editAddressField.getActionMap().put("Escape released", new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        findFrame.setVisible(false);
                    }

                });

                JPanel panel = new JPanel();
                panel.add(new JLabel("Find"));
                panel.add(entities);
                findFrame.add(panel);

                findFrame.pack();
                findFrame.requestFocus();

                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                // Centred horizontally, and placed half the window's own height below the top of
                // the screen.
                findFrame.setLocation(dim.width / 2 - findFrame.getSize().width / 2, findFrame.getSize().height / 2);

                findFrame.setVisible(true);
            }

        });

    }

    /**
     * True while either of the two listed key codes is held, polled from Gdx.input rather than
     * tracked through events.
     */
    public boolean isAltDown() {
        return (Gdx.input.isKeyPressed(57) || Gdx.input.isKeyPressed(58));
    }

    public boolean isCtrlDown() {
        return (Gdx.input.isKeyPressed(129) || Gdx.input.isKeyPressed(130));
    }

    public boolean isShiftDown() {
        return (Gdx.input.isKeyPressed(59) || Gdx.input.isKeyPressed(60));
    }

    /**
     * Finishes a box selection, clearing boxSelecting first so the box completes once. The box
     * runs from dragStart to the current pointer with inclusive bounds in either corner order, and
     * entries are only added, never removed. Keyframe positions repeat the layout used by
     * drawInterpolated and selectKeyFrameAt, and the three must stay in step.
     */
    public void updateBoxSelection() {
        boxSelecting = false;

        Viewport vp = GameManager.camera.hudViewport;
        Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

        vp.unproject(v);

        float boxX1 = dragStartX;
        float boxY1 = dragStartY;

        float boxX2 = Utility.screenX(v.x);
        float boxY2 = Utility.screenY(v.y);

        if (editedCinematic != null) {
            // The timeline origin sits left of the cinematic's icon: a cinematic at x 400 with a
            // 50-wide timeline icon gives width 350, so a keyframe at time 30 is tested at 350 +
            // 150 + 30 = 530.
            int width = (int) screenPosition(editedCinematic).x - timelineIcon.getWidth() / 2 - 75;
            int height = (int) screenPosition(editedCinematic).y + 20;

            for (int t = 0; t < editedCinematic.actors.size(); t++) {
                Entity actor = editedCinematic.actors.get(t);

                EntityTimeLineManager tlm = actor.timeLineManagers.get(editedCinematic.getId());

                // Rows are 0.5 * fontSize + 10 apart: with font size 20 each timeline row is 20
                // below the previous, and the next actor's block starts 50 below its last row.
                int y = (int) (height + (0.5f * Bitmap.getFontSize() + 10));
                int x = width + 150;

                for (int k = 0; k < tlm.timeLines.size(); k++) {
                    CinematicTimeLine line = tlm.timeLines.get(k);

                    for (int f = 0; f < line.keyFrames.length; f++) {
                        KeyFrame frame = line.keyFrames[f];

                        float centerX = x + frame.time;
                        float centerY = y;

                        if (((centerX >= boxX1 && centerX <= boxX2) || (centerX >= boxX2 && centerX <= boxX1)) &&
                                ((centerY >= boxY1 && centerY <= boxY2) ||
                                        (centerY >= boxY2 && centerY <= boxY1))) {
                            selectedKeyFrames.get(editedCinematic).put(t + "," + k + "," + f, frame);
                        }
                    }

                    y = (int) (y + (0.5f * Bitmap.getFontSize() + 10));
                }

                height = y + 50;
            }

        } else {
            // Entities are hit only by the single point returned by screenPosition, not by their
            // bounds; each hit gets a record if it has none.
            ArrayList<Entity> allEntities = PolygonMap.getInstance().sortedEntities;

            for (int i = 0; i < allEntities.size(); i++) {
                Entity entity = allEntities.get(i);
                Point screenPosition = screenPosition(entity);


                float x = screenPosition.x;
                float y = screenPosition.y;

                if ((x >= boxX1 && x <= boxX2) || (x >= boxX2 && x <= boxX1)) {
                    if ((y >= boxY1 && y <= boxY2) || (y >= boxY2 && y <= boxY1)) {
                        if (!selectedEntities.contains(entity))
                            selectedEntities.add(entity);
                        if (entityUpdates.get(entity) == null) {
                            entityUpdates.put(entity, new EntityUpdatedData(entity));
                        }
                    }
                }
            }
        }

        // The finished box corners are handed to DebugDecorator in x1, x2, y1, y2 order.
        DebugDecorator.getInstance().setView(boxX1, boxX2, boxY1, boxY2);
    }

    @Override
    public void onStart(String command) {
    }

    @Override
    public void update() {

    }

    /**
     * Puts each selected entity back to the state its record began with; null entries are skipped,
     * and each entity must already have a record.
     */
    public final void refreshSelectedEntities() {
        for (int f = 0; f < selectedEntities.size(); f++) {
            Entity entity = selectedEntities.get(f);

            if (entity == null)
                continue;

            refreshEntityData(entity);
        }
    }

    /**
     * Builds the export text: one "name-->details" line per record that is not unchanged, then one
     * line per modified keyframe giving the cinematic, actor, timeline name, keyframe index and
     * time. Records with a sceneOverride also copy their source asset into the fixed import
     * folder. The text overwrites delta.txt there, and a toast reports the result.
     */
    public final void exportDelta() {
        Object[] keys = entityUpdates.getKeys();
        String result = "";

        for (int i = 0; i < keys.length; i++) {
            Entity e = (Entity) keys[i];
            if (!entityUpdates.get(e).isUnchanged()) {
                result += e.name + "-->" + entityUpdates.get(e).getDebugString() + "\n";
                if (entityUpdates.get(e).sceneOverride != null) {
                    if (e instanceof DecorationAnimation) {
                        // The copy is named after the last path segment: an animation folder
                        // "D:/art/trees" is copied as folder "trees", an image "D:/art/oak.png" as
                        // file "oak.png".
                        String gogottaSkipName = entityUpdates.get(e).sceneOverride;
                        String skippedOfName = gogottaSkipName.substring(gogottaSkipName.lastIndexOf("/") + 1);
                        copyFolder(new File(entityUpdates.get(e).sceneOverride), new File("c:/Blender/Import/" + skippedOfName + "/"));
                    } else if (e instanceof DecorationImage) {
                        String gogottaSkipName = entityUpdates.get(e).sceneOverride;
                        String skippedOfName = gogottaSkipName.substring(gogottaSkipName.lastIndexOf("/") + 1);
                        copyFileContents(new File(entityUpdates.get(e).sceneOverride), new File("c:/Blender/Import/" + skippedOfName));
                    }
                }
            }
        }

        Object[] cKeys = modifiedKeyFrames.getKeys();

        for (int f = 0; f < cKeys.length; f++) {
            Cinematic cinematic = (Cinematic) cKeys[f];

            for (int j = 0; j < cinematic.actors.size(); j++) {
                Entity actor = cinematic.actors.get(j);

                // The loops walk every keyframe of every actor, but a line is written only when
                // the same "actor,timeline,keyframe" key is present in modifiedKeyFrames.
                EntityTimeLineManager tlm = actor.timeLineManagers.get(cinematic.getId());

                for (int i = 0; i < tlm.timeLines.size(); i++) {
                    CinematicTimeLine line = tlm.timeLines.get(i);

                    for (int k = 0; k < line.keyFrames.length; k++) {
                        KeyFrame frame = line.keyFrames[k];

                        if (modifiedKeyFrames.get(cinematic).get(j + "," + i + "," + k) != null) {
                            result += cinematic.name + "-->importtype=cinematic,actor=" + actor.name + ",timeline=" + timelineTypeName(line.type) +
                                    ",index=" + frame.index + ",frameNumber=" + frame.time + "\n";
                        }
                    }
                }
            }
        }

        try {
            // The folder is created first because PrintWriter throws FileNotFoundException when
            // the file's folder is missing.
            new File("c:/Blender/Import/").mkdirs();

            PrintWriter out = new PrintWriter("c:/Blender/Import/delta.txt");
            out.write(result);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DebugScreenDisplay.showToast("Error saving file, look in console...", 3000);
        }
        DebugScreenDisplay.showToast("Saved", 3000);
    }

    /**
     * Asks once per selected entity. After a confirmed delete the entity is removed from the list
     * and f steps back so the element that slid into its index is not skipped: with [a, b, c],
     * deleting a leaves [b, c] and the next pass reads b at index 0.
     */
    public final void deleteSelected() {
        for (int f = 0; f < selectedEntities.size(); f++) {
            Entity entity = selectedEntities.get(f);
            int option = JOptionPane.showConfirmDialog(null, "Delete " + entity.name + "?", "Delete", JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                deleteEntity(entity);
                selectedEntities.remove(entity);
                f--;
            }
        }

    }

    /**
     * For each selected entity that already has attribute data, shows its attributes as
     * "key=value" fields plus five blank ones in a modal dialog, then writes back every non-blank
     * field that contains "=", skipping those starting with "scene_0_values". Clearing a field
     * does not remove the attribute, because values are only put.
     */
    public final void editAttributes() {
        for (int f = 0; f < selectedEntities.size(); f++) {

            Entity entity = selectedEntities.get(f);

            if (entity.mapInfo == null || entity.mapInfo.attributes == null) {
                continue;
            }

            Object[] attributes = entity.mapInfo.attributes.getKeys();

            JTextField[] textFields = new JTextField[attributes.length + 5];

            for (int j = 0; j < attributes.length; j++) {
                textFields[j] = new JTextField();
                textFields[j].setText(attributes[j] + "=" + entity.mapInfo.attributes.get((String) attributes[j]));
            }

            for (int j = attributes.length; j < attributes.length + 5; j++) {
                textFields[j] = new JTextField();
                textFields[j].setText("");
            }


            JOptionPane.showMessageDialog(null, textFields, "Attributes: " + entity.name, JOptionPane.INFORMATION_MESSAGE);

            String result = "";

            for (int j = 0; j < textFields.length; j++) {
                if (textFields[j].getText().trim().equals("") || textFields[j].getText().trim().startsWith("scene_0_values")) {
                    continue;
                }

                if (entity.mapInfo == null)
                    entity.mapInfo = new EntityMapInfo();

                if (entity.mapInfo.attributes == null)
                    entity.mapInfo.attributes = new DictionaryKeyValue<>();

                if (textFields[j].getText().contains("=")) {
                    // Key and value are taken from the first two pieces of the split, so anything
                    // after a second "=" is dropped: "speed=3=4" stores key "speed" with value
                    // "3".
                    entity.mapInfo.attributes.put(textFields[j].getText().split("=", -1)[0].trim(), textFields[j].getText().split("=", -1)[1].trim());

                    // Every "=" becomes ":" and fields are joined with ";", so "speed=3"
                    // contributes "speed:3;" to the pending scene string.
                    result += textFields[j].getText().replace("=", ":") + ";";
                }
            }

            entity.onAfterUpdate();

            //update the entity updates structure now
            EntityUpdatedData data;

            if (entityUpdates.get(entity) == null) {
                data = new EntityUpdatedData(entity);
                entityUpdates.put(entity, data);
            } else {
                data = entityUpdates.get(entity);
            }

            // The record is created if missing, and the collected string replaces any earlier
            // pendingScene.
            data.pendingScene = result;
        }

    }

    /**
     * The frame is placed 9999 up and left of the pointer and the menu shown 9999 into the frame,
     * so the menu appears at the pointer's Gdx input coordinates.
     */
    public final void showPopupMenu() {
        popupFrame.setLocation(Gdx.input.getX() - 9999, Gdx.input.getY() - 9999);
        popupFrame.setVisible(true);

        popupMenu.show(popupFrame, 9999, 9999);
    }

    /**
     * Opens a non-modal chooser for each selected entity, hiding the previous chooser if it is
     * still showing. The float Color constructor takes the entity's 0..1 channels directly, only
     * the HSL and RGB panels are kept, and each change writes the channels back scaled to 0..1, so
     * red 128 becomes about 0.502.
     */
    public final void editColorTint() {
        for (int f = 0; f < selectedEntities.size(); f++) {
            Entity entity = selectedEntities.get(f);

            if (colorChooser != null && colorChooser.isShowing())
                colorChooser.setVisible(false);

            colorChooser = new JColorChooser(
                    new java.awt.Color(entity.tintColor.r, entity.tintColor.g, entity.tintColor.b, entity.tintColor.a));

            AbstractColorChooserPanel[] panels = colorChooser.getChooserPanels();

            for (int j = 0; j < panels.length; j++) {
                if (!panels[j].getDisplayName().equals("HSL") && !panels[j].getDisplayName().equals("RGB")) {
                    colorChooser.removeChooserPanel(panels[j]);
                }
            }

            // This is the modeless way to show color chooser
            JDialog dialog = new JOptionPane(colorChooser, JOptionPane.WARNING_MESSAGE).createDialog(null, "Color Tint: " + entity.name);
            dialog.setModal(false);
            dialog.setVisible(true);

            colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    Color selectedColor = colorChooser.getColor();

                    entity.tintColor.r = selectedColor.getRed() / 255f;
                    entity.tintColor.g = selectedColor.getGreen() / 255f;
                    entity.tintColor.b = selectedColor.getBlue() / 255f;
                    entity.tintColor.a = selectedColor.getAlpha() / 255f;
                }
            });
        }
    }

    @Override
    public void onStop(String command) {
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void deallocate() {

    }

    /**
     * Copies bytes in 1 KB chunks until read returns zero or less, overwriting dest. On any
     * failure it prints the trace, shows a toast and closes whichever streams were opened.
     */
    public static void copyFileContents(File src, File dest) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            DebugScreenDisplay.showToast("Error copying file, look in console...", 3000);

            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * On the Swing thread it shows a modal list and returns the selected values in list order:
     * null on cancel, an empty array when OK is pressed with nothing selected.
     * SINGLE_INTERVAL_SELECTION permits one contiguous run of items. From any other thread it runs
     * Response through invokeAndWait, which calls back into this method on the Swing thread and
     * blocks the caller until the dialog closes; an interrupt or failure returns null.
     */
    public static String[] selectAnimation(String[] list) {
        String[] result = null;

        if (EventQueue.isDispatchThread()) {
            JPanel panel = new JPanel();
            panel.add(new JLabel("Select"));

            JList<String> lineTypeBox = new JList<String>(list);

            lineTypeBox.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            panel.add(new JScrollPane(lineTypeBox));

            int x = JOptionPane.showConfirmDialog(null, panel, "Select Animation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (x == JOptionPane.OK_OPTION) {
                result = new String[lineTypeBox.getSelectedValuesList().size()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = lineTypeBox.getSelectedValuesList().get(i);
                }
            }
        } else {
            Response response = new Response(list);
            try {
                SwingUtilities.invokeAndWait(response);
                result = response.getResults();
            } catch (InterruptedException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Needs a record for the entity. Imported entities are imported again from their source: a
     * folder gets "/any_name.png" appended so importEntity sees the same folder, whose .json,
     * .skel or .xml files decide the type, and an image path is used as is. Other entities are
     * rebuilt from their mapInfo properties by type, in the order image, polygon, animation; any
     * other type returns null.
     */
    public Entity duplicateEntity(Entity entity) {
        Entity e;

        if (entityUpdates.get(entity).sceneOverride != null) {
            if (!entityUpdates.get(entity).sceneOverride.endsWith(".png"))
                return importEntity(new String[]{entityUpdates.get(entity).sceneOverride + "/any_name.png"});
            else
                return importEntity(new String[]{entityUpdates.get(entity).sceneOverride});
        } else if (entity instanceof DecorationImage) {
            e = PolygonMap.getInstance().createDecorationImage(entity.mapInfo.properties);
            e.updateAndNotify();
            PolygonMap.getInstance().grid.addEntity(e);

            for (int k = 0; k < e.gridCells.length; k++) {
                PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities =
                        Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities, 1);
                PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities[PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities.length
                        - 1] = e;
            }

            EntityUpdatedData val = new EntityUpdatedData(e);
            // duplicateOf marks the copy so deleteEntity drops its record instead of exporting a
            // delete.
            val.customValue = ",duplicateOf=" + entity.name + ",hashCode=" + e.hashCode();

            entityUpdates.put(e, val);
            return e;
        } else if (entity instanceof DecorationPolygon) {
            e = PolygonMap.getInstance().createDecorationPolygon(entity.mapInfo.properties);
            e.updateAndNotify();
            PolygonMap.getInstance().grid.addEntity(e);

            for (int k = 0; k < e.gridCells.length; k++) {
                PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities =
                        Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities, 1);
                PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities[PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities.length
                        - 1] = e;
            }

            EntityUpdatedData val = new EntityUpdatedData(e);
            val.customValue = ",duplicateOf=" + entity.name + ",hashCode=" + e.hashCode();

            entityUpdates.put(e, val);
            return e;
        } else if (entity instanceof DecorationAnimation) {
            e = PolygonMap.getInstance().createDecorationAnimation(entity.mapInfo.properties);
            e.updateAndNotify();
            PolygonMap.getInstance().grid.addEntity(e);

            for (int k = 0; k < e.gridCells.length; k++) {
                PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities =
                        Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities, 1);
                PolygonMap.getInstance().grid.cells[e.gridCells[k]].specialEntities =
                        Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[e.gridCells[k]].specialEntities, 1);
                PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities[PolygonMap.getInstance().grid.cells[e.gridCells[k]].entities.length
                        - 1] = e;
                PolygonMap.getInstance().grid.cells[e.gridCells[k]].specialEntities[PolygonMap.getInstance().grid.cells[e.gridCells[k]].specialEntities.length
                        - 1] = e;
            }

            EntityUpdatedData val = new EntityUpdatedData(e);
            val.customValue = ",duplicateOf=" + entity.name + ",hashCode=" + e.hashCode();

            entityUpdates.put(e, val);
            return e;
        }

        return null;
    }

    /**
     * Requires the left button to be down. Without Shift, mode returns to SELECT and the
     * cinematic's keyframe selection is cleared first. Every keyframe whose marker box, the
     * keyframe icon's size centred on the marker, contains the pointer is added, so overlapping
     * markers are selected together.
     */
    public final void selectKeyFrameAt(int x, int y) {
        if (PolygonMap.getInstance() == null) {
            return;
        }

        if (!Gdx.input.isButtonPressed(0)) {
            return;
        }

        if (!isShiftDown()) {
            mode = "SELECT";
            selectedKeyFrames.get(editedCinematic).clear();
        }

        int width = (int) screenPosition(editedCinematic).x - timelineIcon.getWidth() / 2 - 75;
        int height = (int) screenPosition(editedCinematic).y + 20;

        for (int t = 0; t < editedCinematic.actors.size(); t++) {
            Entity actor = editedCinematic.actors.get(t);

            EntityTimeLineManager tlm = actor.timeLineManagers.get(editedCinematic.getId());

            int y2 = (int) (height + (0.5f * Bitmap.getFontSize() + 10));
            int x2 = width + 150;

            for (int k = 0; k < tlm.timeLines.size(); k++) {
                CinematicTimeLine line = tlm.timeLines.get(k);

                for (int f = 0; f < line.keyFrames.length; f++) {
                    KeyFrame frame = line.keyFrames[f];

                    //check if ontouch
                    Viewport vp = GameManager.camera.hudViewport;
                    Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                    vp.unproject(v);

                    float touchX = Utility.screenX(v.x);
                    float touchY = Utility.screenY(v.y);

                    float centerX = x2 + frame.time;
                    float centerY = y2;

                    if (touchX >= centerX - keyFrameIcon.getWidth() / 2 && touchX <= centerX + keyFrameIcon.getWidth() / 2 &&
                            touchY >= centerY - keyFrameIcon.getHeight() / 2 && touchY <= centerY + keyFrameIcon.getHeight() / 2) {
                        selectedKeyFrames.get(editedCinematic).put(t + "," + k + "," + f, frame);
                    }
                }

                y2 = (int) (y2 + (0.5f * Bitmap.getFontSize() + 10));
            }

            height = y2 + 50;
        }

    }

    /**
     * Requires the left button to be down; without Shift the selection is cleared first, so a
     * click on empty space deselects. Map entities in sorted order are tested before cinematics,
     * each within a 15-unit square around its screen position, and the first hit is selected and
     * given a record if it has none, so earlier entries win when icons overlap.
     */
    public final void selectEntityAt(int x, int y) {
        if (PolygonMap.getInstance() == null) {
            return;
        }

        if (!Gdx.input.isButtonPressed(0)) {
            return;
        }

        if (!isShiftDown()) {
            selectedEntities.clear();
        }

        // The x and y arguments go straight through screenX/screenY without the viewport unproject
        // applied to pointer positions elsewhere in this class.
        float xPosition = Utility.screenX(x);
        float yPosition = Utility.screenY(y);

        ArrayList<Entity> allEntities = PolygonMap.getInstance().sortedEntities;
        ArrayList<Entity> merged = new ArrayList<>();

        for (int i = 0; i < allEntities.size(); i++) {
            merged.add(allEntities.get(i));
        }

        Object[] cKeys = CinematicManager.cinematicsById.getValues();

        for (int i = 0; i < cKeys.length; i++) {
            merged.add((Entity) cKeys[i]);
        }


        for (int i = 0; i < merged.size(); i++) {
            Entity entity = merged.get(i);
            Point screenPosition = screenPosition(entity);


            float entityPixelRadius = 15;

            if (xPosition < screenPosition.x - entityPixelRadius || xPosition > screenPosition.x + entityPixelRadius) {
                continue;
            }

            if (yPosition < screenPosition.y - entityPixelRadius || yPosition > screenPosition.y + entityPixelRadius) {
                continue;
            }

            if (!selectedEntities.contains(entity))
                selectedEntities.add(entity);
            if (entityUpdates.get(entity) == null) {
                entityUpdates.put(entity, new EntityUpdatedData(entity));
            }
            break;
        }

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        if (!editorEnabled)
            return;

        lastClickTime = -1;
    }

    /**
     * Dispatches a key press. The toggle key works even with the editor off; global keys come
     * next, several returning at once; then, unless id is -99, shortcut keys that start transforms
     * or open dialogs; then keys specific to the current mode. Bitmap debug drawing is switched
     * off only on paths that reach the end.
     */
    @Override
    public void onKeyPressed(int keyCode, int id) {
        // Handled before the editorEnabled check so it can switch the editor on. The view is
        // started each time, and DebugDecorator is started or stopped to match.
        if (keyCode == 245) {
            DebugEntityEditor.getInstance().start(null);
            toggleEditor();

            if (DebugDecorator.getInstance().active) {
                DebugDecorator.getInstance().stop(null);
            } else {
                DebugDecorator.getInstance().start(null);
            }
            return;
        }

        if (!editorEnabled) {
            return;
        }

        if (keyCode == 244) {
            showHelp = !showHelp;
        } else if (keyCode == 29) {
            selectedEntities.clear();
        } else if (keyCode == 66) {
            mode = "SELECT";
            zAxisMode = false;
            lockX = false;
            lockY = false;

            if (boxSelecting) {
                updateBoxSelection();
            }
        }
        //ctrl+s
        else if (keyCode == 47 && isCtrlDown()) {

            exportDelta();
            return;
        } else if (keyCode == 34 && isCtrlDown()) {
            showFindDialog();
            return;
        }
        //ctrl+z
        else if (keyCode == 54 && isCtrlDown()) {
            refreshSelectedEntities();
            return;
        } else if (keyCode == 33 && isAltDown()) {
            if (selectedEntities.size() > 0)
                editCinematic(selectedEntities.get(selectedEntities.size() - 1));
            return;
        }
        //alt+w
        else if (keyCode == 51 && isAltDown()) {
            if (editedCinematic != null) {
                editedCinematic.refreshTimelines();
                editedCinematic = null;
                mode = "SELECT";
            }
            return;
        } else if (keyCode == 33) {
            //Cinematic enable/disable

            for (int f = 0; f < selectedEntities.size(); f++) {

                Entity selected = selectedEntities.get(f);
                if (selected instanceof Cinematic) {
                    Cinematic cinematic = (Cinematic) selected;
                    if (cinematic.playing) {
                        cinematic.stop();
                    } else {
                        cinematic.play();
                    }
                }
            }
            return;
        }

        //focus on last selected entity
        else if (keyCode == 56) {
            if (selectedEntities.size() > 0) {
                Entity entity = selectedEntities.get(selectedEntities.size() - 1);
                // Offsets the camera by half a screen so the last selected entity lands half a
                // screen right and down from cameraPosition, unlike the find dialog, which sets
                // cameraPosition to the entity's position itself.
                PolygonMap.getInstance().cameraPosition.x = entity.position.x - GameManager.screenWidth / 2;
                PolygonMap.getInstance().cameraPosition.y = entity.position.y - GameManager.screenHeight / 2;
            }

            return;
        }

        // id -99 is the value passed by the popup's duplicate path, and it suppresses this block
        // of shortcuts.
        if (id != -99) {
            lastClickTime = PlatformService.getCurrentTimeMillis();
        }

        if (id != -99) {
            if (keyCode == 35) {
                // Starting GRAB records the drag origin and saves each selected entity's state so
                // Escape can restore it; this needs a record for each. With nothing selected the
                // loop body never runs and the mode stays unchanged.
                for (int f = 0; f < selectedEntities.size(); f++) {
                    Entity entity = selectedEntities.get(f);

                    mode = "GRAB";
                    Viewport vp = GameManager.camera.hudViewport;
                    Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                    vp.unproject(v);
                    dragStartX = Utility.screenX(v.x);
                    dragStartY = Utility.screenY(v.y);
                    entityUpdates.get(entity).saveState();
                    lockX = false;
                    lockY = false;
                }

                Debug.showGrid = false;
            }
            //z
            else if (keyCode == 71) {
                // Steps depth by one unit, clamped and mirrored into entity.z; going from 20 to 21
                // leaves the dead zone and gives a parallax factor of -0.021.
                for (int f = 0; f < selectedEntities.size(); f++) {
                    Entity entity = selectedEntities.get(f);
                    entity.position.z -= 1;
                    entity.position.z = Utility.clampValue(-1000, 1000, entity.position.z);
                    entity.z = entity.position.z;
                    applyDepthParallax(entity);
                }
            }
            //z
            else if (keyCode == 72) {
                for (int f = 0; f < selectedEntities.size(); f++) {
                    Entity entity = selectedEntities.get(f);
                    entity.position.z += 1;
                    entity.position.z = Utility.clampValue(-1000, 1000, entity.position.z);
                    entity.z = entity.position.z;
                    applyDepthParallax(entity);
                }
            } else if (keyCode == 46 && mode.equals("ROTATE") == false) //rotate
            {
                if (selectedEntities.size() > 0) {
                    Entity entity = selectedEntities.get(0);

                    mode = "ROTATE";
                    Viewport vp = GameManager.camera.hudViewport;
                    Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                    vp.unproject(v);
                    dragStartX = Utility.screenX(v.x);
                    dragStartY = Utility.screenY(v.y);
                    entityUpdates.get(entity).saveState();
                    lockX = false;
                    lockY = false;
                    return;
                }
            } else if (keyCode == 47) //scale
            {
                // Each entity's state is saved here, and that saved scale is the base onUpdate
                // adds the pointer-driven change to.
                for (int f = 0; f < selectedEntities.size(); f++) {
                    Entity entity = selectedEntities.get(f);

                    mode = "SCALE";
                    Viewport vp = GameManager.camera.hudViewport;
                    Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                    vp.unproject(v);
                    dragStartX = Utility.screenX(v.x);
                    dragStartY = Utility.screenY(v.y);
                    entityUpdates.get(entity).saveState();
                    lockX = false;
                    lockY = false;
                }
            } else if (keyCode == 31)// Shortcut for Color tint
            {
                editColorTint();
                Debug.collisionsAndPaths = false;
            } else if (keyCode == 44)// Shortcut for Edit's Attributes
            {
                editAttributes();
                DebugEntityRelation.showRelations = false;
            } else if (keyCode == 32 && isShiftDown()) //Shortcut for Edit's Duplicate
            {
                duplicateSelected(id);
                return;
            }
        }

        switch (mode) {
            case "SELECT":
                // Arms box selection with the corner set to -1, which makes drawInterpolated draw
                // crosshairs until a pointer press anchors the first corner.
                if (keyCode == 30) {
                    boxSelecting = true;
                    dragStartY = -1;
                    dragStartX = -1;
                } else if (keyCode == 67 || keyCode == 112 || keyCode == 52) {
                    deleteSelected();
                    return;
                }

                break;
            case "ROTATE":
                // Arrow keys rotate by one degree: right and up subtract, left and down add.
                if (keyCode == 22) //RIGHT
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.rotation -= 1;
                    }
                } else if (keyCode == 21) //LEFT
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.rotation += 1;
                    }
                } else if (keyCode == 19) // UP
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.rotation -= 1;
                    }
                } else if (keyCode == 20) // DOWN
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.rotation += 1;
                    }
                } else if (keyCode == 131) // ESCAPE
                {
                    // Escape restores each selected entity's saved state and returns to SELECT.
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        mode = "SELECT";
                        zAxisMode = false;
                        lockX = false;
                        lockY = false;
                        entityUpdates.get(entity).restoreState();
                    }
                } else if (keyCode == 66) //enter
                {
                    mode = "SELECT";
                    zAxisMode = false;
                    lockX = false;
                    lockY = false;
                } else if (keyCode == 46) //rotate
                {
                    // Prompts for each entity in turn; the confirm call inside the loop resets the
                    // mode but does not stop later prompts.
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.rotation = promptFloat("Enter rotation: " + entity.name, entity.rotation);
                        onKeyPressed(66, id);
                    }
                }
                break;
            case "SCALE":
                if (keyCode == 21) //LEFT
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        // saveState follows each nudge because onUpdate recomputes the scale from
                        // the record's savedScaleX and savedScaleY every frame; without it the
                        // next frame would overwrite the nudge.
                        entity.setScaleXY(entity.getScaleX() - 0.01f, entity.getScaleY());
                        entityUpdates.get(entity).saveState();
                    }
                } else if (keyCode == 22) //RIGHT
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.setScaleXY(entity.getScaleX() + 0.01f, entity.getScaleY());
                        entityUpdates.get(entity).saveState();
                    }
                } else if (keyCode == 19) //UP
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.setScaleXY(entity.getScaleX(), entity.getScaleY() + 0.01f);
                        entityUpdates.get(entity).saveState();
                    }
                } else if (keyCode == 20) //DOWN
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.setScaleXY(entity.getScaleX(), entity.getScaleY() - 0.01f);
                        entityUpdates.get(entity).saveState();
                    }
                } else if (keyCode == 131) // ESCAPE
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        mode = "SELECT";
                        zAxisMode = false;
                        lockX = false;
                        lockY = false;
                        entityUpdates.get(entity).restoreState();
                    }
                } else if (keyCode == 66) //enter
                {
                    mode = "SELECT";
                    zAxisMode = false;
                    lockX = false;
                    lockY = false;
                } else if (keyCode == 52 && id != -99) // X
                {
                    // The first press constrains scaling to the x axis by setting lockY; a second
                    // press while already constrained asks for an exact x scale. The y key below
                    // works the same way with lockX.
                    if (lockY) {
                        for (int f = 0; f < selectedEntities.size(); f++) {
                            Entity entity = selectedEntities.get(f);
                            entity.setScaleXY(promptFloat("Enter scale x: " + entity.name, entity.getScaleX()), entity.getScaleY());
                            onKeyPressed(66, id);
                        }
                    } else {
                        lockY = true;
                        lockX = false;
                        zAxisMode = false;
                    }
                } else if (keyCode == 53 && id != -99) // y
                {
                    if (lockX) {
                        for (int f = 0; f < selectedEntities.size(); f++) {
                            Entity entity = selectedEntities.get(f);
                            entity.setScaleXY(entity.getScaleX(), promptFloat("Enter scale y: " + entity.name, entity.getScaleY()));
                            onKeyPressed(66, id);
                        }
                    } else {
                        lockX = true;
                        lockY = false;
                        zAxisMode = false;
                    }
                }
                break;
            case "GRAB":
                // Arrow keys add one-unit steps on top of the pointer-driven movement; with a
                // cinematic open, left and right shift the selected keyframes' times by one
                // instead.
                if (keyCode == 21) //LEFT
                {
                    if (editedCinematic != null) {
                        Object[] values = selectedKeyFrames.get(editedCinematic).getValues();

                        for (int i = 0; i < values.length; i++) {
                            KeyFrame frame = (KeyFrame) values[i];
                            frame.time -= 1;
                        }
                    } else {
                        for (int f = 0; f < selectedEntities.size(); f++) {
                            Entity entity = selectedEntities.get(f);
                            entity.position.x -= 1;
                        }
                    }
                } else if (keyCode == 22) //RIGHT
                {
                    if (editedCinematic != null) {
                        Object[] values = selectedKeyFrames.get(editedCinematic).getValues();

                        for (int i = 0; i < values.length; i++) {
                            KeyFrame frame = (KeyFrame) values[i];
                            frame.time += 1;
                        }
                    } else {
                        for (int f = 0; f < selectedEntities.size(); f++) {
                            Entity entity = selectedEntities.get(f);
                            entity.position.x += 1;
                        }
                    }
                } else if (keyCode == 19) // UP
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.position.y -= 1;
                    }
                } else if (keyCode == 20) // DOWN
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        entity.position.y += 1;
                    }
                } else if (keyCode == 131) // ESCAPE
                {
                    for (int f = 0; f < selectedEntities.size(); f++) {
                        Entity entity = selectedEntities.get(f);
                        mode = "SELECT";
                        zAxisMode = false;
                        lockX = false;
                        lockY = false;
                        entityUpdates.get(entity).restoreState();
                    }
                } else if (keyCode == 52 && id != -99) // X
                {
                    if (lockY) {
                        for (int f = 0; f < selectedEntities.size(); f++) {
                            Entity entity = selectedEntities.get(f);
                            entity.position.x = promptFloat("Enter x: " + entity.name, entity.position.x);
                            onKeyPressed(66, id);
                        }
                    } else {
                        lockY = true;
                        lockX = false;
                        zAxisMode = false;
                    }
                } else if (keyCode == 53 && id != -99) // y
                {
                    if (lockX) {
                        for (int f = 0; f < selectedEntities.size(); f++) {
                            Entity entity = selectedEntities.get(f);
                            entity.position.y = promptFloat("Enter y: " + entity.name, entity.position.y);
                            onKeyPressed(66, id);
                        }
                    } else {
                        lockX = true;
                        lockY = false;
                        zAxisMode = false;
                    }
                } else if (keyCode == 54 && id != -99) // z
                {
                    // The first press switches GRAB to depth mode; a second press asks for an
                    // exact z, which is clamped to [-1000, 1000] and applied like a dragged depth
                    // change.
                    if (zAxisMode) {
                        for (int f = 0; f < selectedEntities.size(); f++) {
                            Entity entity = selectedEntities.get(f);
                            entity.position.z = promptFloat("Enter z: " + entity.name, entity.position.z);
                            entity.position.z = Utility.clampValue(-1000, 1000, entity.position.z);
                            entity.z = entity.position.z;
                            applyDepthParallax(entity);

                            onKeyPressed(66, id);
                        }
                    } else {
                        lockY = false;
                        lockX = false;
                        zAxisMode = true;
                    }
                }

                break;

        }

        Bitmap.setDebugDraw(false);

    }


    @Override
    public void onUserInput(int id, String text) {
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    /**
     * With Shift held, records the pan anchor. While a box is armed, the press only anchors its
     * first corner. Otherwise constraints are cleared, a press in GRAB, ROTATE or SCALE keeps the
     * changes and returns to SELECT, and a press in SELECT picks a keyframe or an entity.
     */
    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        if (!editorEnabled) {
            return;
        }

        if (isShiftDown() && PolygonMap.getInstance() != null) {
            Viewport vp = GameManager.camera.hudViewport;
            Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

            vp.unproject(v);
            pressScreenX = Utility.screenX(v.x);
            pressScreenY = Utility.screenY(v.y);
        }

        if (boxSelecting) {
            Viewport vp = GameManager.camera.hudViewport;
            Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

            vp.unproject(v);
            dragStartX = Utility.screenX(v.x);
            dragStartY = Utility.screenY(v.y);
            return;
        }

        zAxisMode = false;
        lockX = false;
        lockY = false;

        switch (mode) {
            case "GRAB":
            case "ROTATE":
            case "SCALE":
                mode = "SELECT";
                break;
            case "SELECT":
                if (editedCinematic != null) {
                    selectKeyFrameAt(x, y);
                } else {
                    selectEntityAt(x, y);
                }
                break;
        }
    }

    /**
     * Lets selectAnimation run its dialog on the Swing thread through invokeAndWait; results stays
     * null until run has finished.
     */
    public static class Response implements Runnable {
        public String[] results;
        public String[] inputs;

        public Response(String... inputs) {
            this.inputs = inputs;
        }

        public String[] getResults() {
            return results;
        }

        @Override
        public void run() {
            results = DebugEntityEditor.selectAnimation(inputs);
        }
    }

    /**
     * Releasing the pointer completes an armed box selection using the current pointer position as
     * the second corner.
     */
    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        if (!editorEnabled) {
            return;
        }

        // -1 marks that no Shift press is active, which stops the pan in onUpdate.
        pressScreenX = -1;
        pressScreenY = -1;

        if (boxSelecting) {
            updateBoxSelection();
        }
    }

    /**
     * Shows an input box prefilled with the current value and returns it unchanged when parsing
     * fails: Cancel returns null, which parseFloat rejects, and text such as "abc" throws
     * NumberFormatException; both are caught.
     */
    public float promptFloat(String message, float defaultValue) {
        String input = JOptionPane.showInputDialog(null, message, defaultValue);

        try {
            defaultValue = Float.parseFloat(input);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Maps timeline types to the names used in exported keyframe lines; ACTION and ANIMATION share
     * one name, and any unlisted type gives an empty string.
     */
    public String timelineTypeName(CinematicTimeLine.TimeLineType type) {
        switch (type) {
            case LOCATION:
                return "location";

            case ROTATION:
                return "rotation_euler";

            case SCALE:
                return "scale";

            case UV:
                return "uv_layers";

            case VERTEX:
                return "vertices";

            case COLOR:
                return "color";

            case AUDIO:
                return "soundKey";

            case ACTION:
            case ANIMATION:
                return "plugin_cine_action";
        }

        return "";
    }

    /**
     * Duplicates each selected entity and copies its position, rotation, scale, depth and tint
     * onto the copy, replacing the position an import gives. If any duplicate fails it returns
     * true at once, leaving the selection as it was and any earlier copies in the map unselected.
     * On success the copies become the selection and a press of the GRAB key is sent with
     * subCommand, which starts GRAB unless subCommand is -99.
     */
    public final boolean duplicateSelected(int subCommand) {
        ArrayList<Entity> temp = new ArrayList<>();

        for (int f = 0; f < selectedEntities.size(); f++) {
            Entity entity = selectedEntities.get(f);

            zAxisMode = false;
            lockX = false;
            lockY = false;

            Entity x = duplicateEntity(entity);

            if (x != null) {
                x.position.x = entity.position.x;
                x.position.y = entity.position.y;
                x.position.z = entity.position.z;
            } else
                return true;

            x.rotation = entity.rotation;
            x.setScaleXY(entity.getScaleX(), entity.getScaleY());

            x.z = entity.z;

            applyDepthParallax(x);

            x.tintColor.r = entity.tintColor.r;
            x.tintColor.g = entity.tintColor.g;
            x.tintColor.b = entity.tintColor.b;
            x.tintColor.a = entity.tintColor.a;

            temp.add(x);
        }
        selectedEntities.clear();

        for (int f = 0; f < temp.size(); f++) {
            selectedEntities.add(temp.get(f));
        }

        onKeyPressed(35, subCommand);
        return false;
    }

    /**
     * The entity stays in the map but is moved far out of view. Entities added in this session,
     * imported or duplicated, just lose their record so the export never mentions them; others get
     * customValue replaced by a delete marker. A record must exist.
     */
    public final void deleteEntity(Entity e) {
        //move the entity out of view
        e.position.x = -999999;
        e.position.y = -999999;

        EntityUpdatedData val = entityUpdates.get(e);

        if (val.sceneOverride != null || val.customValue.contains("duplicateOf"))
            entityUpdates.remove(e);
        else {
            val.customValue = ",delete=true";
        }

    }

    /**
     * Delegates to the record's restoreInitial; the entity must have a record.
     */
    public final void refreshEntityData(Entity e) {
        EntityUpdatedData val = entityUpdates.get(e);
        val.restoreInitial();
    }

    /**
     * HUD text only, skipped while a cinematic is open: the mode at 5% across and 85% down, and
     * the last selected name at 90% down.
     */
    @Override
    public void draw(PolygonSpriteBatch context) {
        if (!editorEnabled)
            return;

        if (editedCinematic != null)
            return;

        Bitmap.drawText(context, "MODE: " + mode, GameManager.screenWidth * 0.05f, GameManager.screenHeight * 0.85f, ColorRGBA.TEXT, 0.5f);

        if (selectedEntities.size() > 0)
            Bitmap.drawText(context, selectedEntities.get(selectedEntities.size() - 1).name, GameManager.screenWidth * 0.05f,
                    GameManager.screenHeight * 0.9f, ColorRGBA.TEXT, 0.5f);

        if (showHelp) {
            // Help lines sit 1.5 font heights apart; the first line uses x for both coordinates,
            // so it sits at (100, 100), and the rest start one line height below it.
            int lineHeight = (int) (Bitmap.getFontSize() * 1.5f);
            float x = 100;
            Bitmap.drawText(context, "1. Translate, Rotate, Scale - Hotkeys: G, R, S", x, x, ColorRGBA.HELP);
            int y = lineHeight + 100;
            Bitmap.drawText(context, "2. Type values - Hotkeys: G-XX, G-YY, G-ZZ, RR, S-XX, S-YY", x, y, ColorRGBA.HELP);
            y += lineHeight;
            Bitmap.drawText(context, "3. Draw order change - Hotkeys: [, ], G-Z", x, y, ColorRGBA.HELP);
            y += lineHeight;
            Bitmap.drawText(context, "4. View PAN or Zoom like blender - Hotkeys: Shift + Mouse Drag, Mouse Scroll", x, y,
                    ColorRGBA.HELP);
            y += lineHeight;
            Bitmap.drawText(context, "5. Multiple object selection - Hotkeys: Hold Shift", x, y, ColorRGBA.HELP);
            y += lineHeight;
            Bitmap.drawText(context, "6. Box select - Hotkeys: B + Mouse Drag", x, y, ColorRGBA.HELP);
            y += lineHeight;
            Bitmap.drawText(context, "7. Right click - more options", x, y, ColorRGBA.HELP);
            Bitmap.drawText(context, "7. Cinematic Edit - Hotkeys: Alt+E, Alt+W", x, y + lineHeight, ColorRGBA.HELP);
            // The footer is drawn at scale 0.5, so half its width is halved again: a text 400 wide
            // starts 100 left of the screen centre.
            Bitmap.drawText(context, "Press f1 to dismiss help",
                    GameManager.screenWidth / 2 - Bitmap.getTextWidth("Press f1 to dismiss help") / 2 * 0.5f,
                    GameManager.screenHeight - Bitmap.getFontSize() * 2, ColorRGBA.TEXT, 0.5f);
        } else {
            Bitmap.drawText(context, "Cinematic edit support added, press f1 to see",
                    GameManager.screenWidth / 2 - Bitmap.getTextWidth("Cinematic edit support added, press f1 to see") / 2 * 0.5f,
                    GameManager.screenHeight - Bitmap.getFontSize() * 2, ColorRGBA.TEXT, 0.5f);
        }
    }

    /**
     * Draws the editor overlay in map space, subtracting cameraPosition from every coordinate.
     * With a cinematic open it dims the screen and lays out one row per timeline with its keyframe
     * markers; otherwise it draws icons, gizmos and info for map entities and cinematics, and in
     * both cases the selection box or crosshairs while box selection is armed.
     */
    @Override
    public void drawInterpolated(PolygonSpriteBatch context, float interpolatedPercentage) {
        if (!editorEnabled)
            return;

        if (PolygonMap.getInstance() == null)
            return;

        Point centralizeDrawing = PolygonMap.getInstance().cameraPosition;

        // A very large translucent black box darkens everything behind the timeline view.
        if (editedCinematic != null) {
            //draw back box
            Bitmap.draw(context, -9999, -9999, 99999, 99999, 0, 0, 0, 150);

            //draw a timeline for this Cinematic
            int width = (int) screenPosition(editedCinematic).x - timelineIcon.getWidth() / 2 - 75;
            int height = (int) screenPosition(editedCinematic).y + 20;

            Bitmap.drawText(context, editedCinematic.name, width + 150 + timelineIcon.getWidth() / 2 -
                            Bitmap.getTextWidth(editedCinematic.name) - centralizeDrawing.x,
                    height - Bitmap.getFontSize() * 1.5f - timelineIcon.getHeight() - centralizeDrawing.y, 0, 255, 0, 255);

            Bitmap.draw(context, timelineIcon, width + 150 - centralizeDrawing.x, height - timelineIcon.getHeight() - centralizeDrawing.y);

            for (int t = 0; t < editedCinematic.actors.size(); t++) {
                Entity actor = editedCinematic.actors.get(t);

                Bitmap.drawText(context, actor.name, width - centralizeDrawing.x, height - centralizeDrawing.y - 5,
                        255, 255, 255, 255, 0.5f);

                EntityTimeLineManager tlm = actor.timeLineManagers.get(editedCinematic.getId());

                int y = (int) (height + (0.5f * Bitmap.getFontSize() + 10));
                // Timeline labels begin at width + 20 while markers sit at width + 150 + time, the
                // same x used by selectKeyFrameAt and updateBoxSelection for hit tests.
                int x = width + 20;

                for (int k = 0; k < tlm.timeLines.size(); k++) {
                    CinematicTimeLine line = tlm.timeLines.get(k);

                    Bitmap.drawText(context, "" + line.type, x - centralizeDrawing.x, y - centralizeDrawing.y - 5,
                            255, 255, 255, 255, 0.5f);

                    Bitmap
                            .drawLine(context, x - centralizeDrawing.x, y - centralizeDrawing.y + Bitmap.getFontSize() - 12,
                                    timelineIcon.getWidth() + width + 150 - centralizeDrawing.x,
                                    y - centralizeDrawing.y + Bitmap.getFontSize() - 12, 2, 128, 128, 128, 100);

                    for (int f = 0; f < line.keyFrames.length; f++) {
                        KeyFrame frame = line.keyFrames[f];

                        //check if ontouch
                        Viewport vp = GameManager.camera.hudViewport;
                        Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                        vp.unproject(v);
                        float centerX = Utility.screenX(v.x);
                        float centerY = Utility.screenY(v.y);

                        float centerX2 = width + 150 + frame.time;
                        float centerY2 = y;

                        // Yellow with its time printed when hovered or selected, red when
                        // modified, faint white otherwise.
                        if ((centerX >= centerX2 - keyFrameIcon.getWidth() / 2 && centerX <= centerX2 + keyFrameIcon.getWidth() / 2 &&
                                centerY >= centerY2 - keyFrameIcon.getHeight() / 2 && centerY <= centerY2 + keyFrameIcon.getHeight() / 2) ||
                                selectedKeyFrames.get(editedCinematic).get(t + "," + k + "," + f) != null) {
                            Bitmap.draw(context, keyFrameIcon, (int) (centerX2 - keyFrameIcon.getWidth() / 2 - centralizeDrawing.x),
                                    (int) (centerY2 - keyFrameIcon.getHeight() / 2 - centralizeDrawing.y), 255, 255, 0, 255);

                            Bitmap.drawText(context, "" + frame.time, (int) (centerX2 - keyFrameIcon.getWidth() / 2 - centralizeDrawing.x),
                                    (int) (centerY2 +
                                            keyFrameIcon.getHeight() - centralizeDrawing.y), 255, 255, 0, 255, 0.4f);

                        } else if (modifiedKeyFrames.get(editedCinematic).get(t + "," + k + "," + f) != null) {
                            Bitmap.draw(context, keyFrameIcon, (int) (centerX2 - keyFrameIcon.getWidth() / 2 - centralizeDrawing.x),
                                    (int) (centerY2 - keyFrameIcon.getHeight() / 2 - centralizeDrawing.y), 255, 0, 0, 255);
                        } else {
                            Bitmap.draw(context, keyFrameIcon, (int) (centerX2 - keyFrameIcon.getWidth() / 2 - centralizeDrawing.x),
                                    (int) (centerY2 -
                                            keyFrameIcon.getHeight() / 2 -
                                            centralizeDrawing.y), 255, 255, 255, 100);

                        }

                        // An audio keyframe also shows its sound's length as a green line,
                        // converting milliseconds at 60 per second: 2500 ms gives 150, and the end
                        // label reads time + 150. A missing sound skips only this keyframe.
                        if (line.type == CinematicTimeLine.TimeLineType.AUDIO) {

                            Sound sound = frame.sounds.get(frame.soundName);

                            if (sound == null)
                                continue;

                            int frames = (int) (sound.getDuration() / 1000.0f * 60.0f);

                            Bitmap.drawLine(context,
                                    (int) (centerX2 - keyFrameIcon.getWidth() / 2 - centralizeDrawing.x),
                                    (int) (centerY2 + keyFrameIcon.getHeight() / 2 - centralizeDrawing.y),

                                    (int) (centerX2 - keyFrameIcon.getWidth() / 2 - centralizeDrawing.x) + frames,
                                    (int) (centerY2 + keyFrameIcon.getHeight() / 2 - centralizeDrawing.y),

                                    1,
                                    0, 255, 0, 255);

                            Bitmap.drawText(context, "" + (frame.time + frames),
                                    (int) (centerX2 - keyFrameIcon.getWidth() / 2 - centralizeDrawing.x) + frames,
                                    (int) (centerY2 + keyFrameIcon.getHeight() / 2 - centralizeDrawing.y),
                                    0, 255, 0, 255, 0.4f);
                        }

                    }

                    y = (int) (y + (0.5f * Bitmap.getFontSize() + 10));
                }
                height = y + 50;
            }
        } else {
            // Map entities and all cinematics are merged so cinematics also get icons and can be
            // hovered.
            ArrayList<Entity> allEntities = PolygonMap.getInstance().sortedEntities;
            ArrayList<Entity> merged = new ArrayList<>();

            for (int i = 0; i < allEntities.size(); i++) {
                merged.add(allEntities.get(i));
            }

            Object[] cKeys = CinematicManager.cinematicsById.getValues();

            for (int i = 0; i < cKeys.length; i++) {
                merged.add((Entity) cKeys[i]);
            }

            for (int i = 0; i < merged.size(); i++) {
                Entity entity = merged.get(i);

                Point screenPosition = screenPosition(entity);

                float entityPixelRadiusX = screenPosition.x;
                float entityPixelRadiusY = screenPosition.y;

                // A selected entity shows its mode gizmo, plus a line to the pointer in ROTATE and
                // SCALE; when it is the only selection, its record text, class name, current
                // animation name and bounds are shown as well.
                if (selectedEntities.contains(entity)) {
                    //select icon
                    if (mode.equals("GRAB")) {
                        Bitmap.draw(context, moveGizmo, (int) (entityPixelRadiusX - centralizeDrawing.x - 15),
                                (int) (entityPixelRadiusY - centralizeDrawing.y - moveGizmo.getHeight() + 15), 255, 255, 0, 255);
                    } else if (mode.equals("ROTATE")) {
                        Bitmap.draw(context, rotateGizmo, (int) (entityPixelRadiusX - centralizeDrawing.x - 15),
                                (int) (entityPixelRadiusY -
                                        centralizeDrawing.y -
                                        moveGizmo.getHeight() +
                                        15), 255, 255, 0, 255);
                        drawDragLine(context, entityPixelRadiusX, entityPixelRadiusY, centralizeDrawing);

                    } else if (mode.equals("SCALE")) {
                        Bitmap.draw(context, scaleGizmo, (int) (entityPixelRadiusX - centralizeDrawing.x - 15),
                                (int) (entityPixelRadiusY -
                                        centralizeDrawing.y -
                                        moveGizmo.getHeight() +
                                        15), 255, 255, 0, 255);
                        drawDragLine(context, entityPixelRadiusX, entityPixelRadiusY, centralizeDrawing);

                    } else {
                        Bitmap.draw(context, iconFor(entity), (int) (entityPixelRadiusX - centralizeDrawing.x - iconFor(entity).getWidth() / 2),
                                (int) (entityPixelRadiusY - centralizeDrawing.y - iconFor(entity).getHeight() / 2), 255, 255, 0, 255);
                    }

                    Bitmap.drawText(context, entity.name, (int) (entityPixelRadiusX - centralizeDrawing.x - 15),
                            (int) (entityPixelRadiusY -
                                    centralizeDrawing.y -
                                    moveGizmo.getHeight() +
                                    15 +
                                    moveGizmo.getHeight() *
                                            1.5f), ColorRGBA.TEXT);


                    if (selectedEntities.size() == 1) {
                        if (entityUpdates.get(entity) != null)
                            Bitmap.drawText(context, entityUpdates.get(entity).toString(), (int) (entityPixelRadiusX - centralizeDrawing.x - 15),
                                    (int) (entityPixelRadiusY -
                                            centralizeDrawing.y -
                                            moveGizmo.getHeight() +
                                            15 +
                                            moveGizmo.getHeight() *
                                                    1.5f) + 50, ColorRGBA.TEXT);

                        Bitmap.drawText(context, "entityType: " + entity.getClass().getSimpleName(), (int) (entityPixelRadiusX - centralizeDrawing.x - 15),
                                (int) (entityPixelRadiusY -
                                        centralizeDrawing.y -
                                        moveGizmo.getHeight() +
                                        15 +
                                        moveGizmo.getHeight() *
                                                1.5f) +
                                        100, ColorRGBA.TEXT);

                        //print anim
                        if (entity.animation != null && entity.animation.skeleton != null)
                            Bitmap.drawText(context, "anim: " + PlatformService.getCachedString(entity.animation.animationId),
                                    (int) (entityPixelRadiusX - centralizeDrawing.x - 15),
                                    (int) (entityPixelRadiusY -
                                            centralizeDrawing.y -
                                            moveGizmo.getHeight() +
                                            15 +
                                            moveGizmo.getHeight() *
                                                    1.5f) +
                                            150, ColorRGBA.TEXT);

                        drawEntityBounds(context, centralizeDrawing, entity, ColorRGBA.TEXT);
                    }

                    // Axis guides: red horizontal for the x-only constraint, green vertical for
                    // the y-only constraint, blue toward (0, 1080) in depth mode.
                    if (lockY) {
                        Bitmap.drawLine(context, -1000, entityPixelRadiusY - centralizeDrawing.y, 2000, entityPixelRadiusY - centralizeDrawing.y, 1,
                                255, 0, 0, 255);
                    } else if (lockX) {
                        Bitmap.drawLine(context, entityPixelRadiusX - centralizeDrawing.x, -1000, entityPixelRadiusX - centralizeDrawing.x, 2000, 1, 0,
                                255, 0, 255);
                    } else if (zAxisMode) {
                        Bitmap.drawLine(context, entityPixelRadiusX - centralizeDrawing.x, entityPixelRadiusY - centralizeDrawing.y, 0, 1080, 1, 0,
                                0, 255, 255);
                    }
                    continue;
                }

                //get mouse cursor
                if (mode.equals("SELECT")) {
                    Viewport vp = GameManager.camera.hudViewport;
                    Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

                    vp.unproject(v);
                    float xPosition = Utility.screenX(v.x);
                    float yPosition = Utility.screenY(v.y);

                    Point screenPosition2 = screenPosition(entity);

                    float entityPixelRadiusX2 = screenPosition2.x;
                    float entityPixelRadiusY2 = screenPosition2.y;


                    float entityPixelRadius = 15;

                    if (xPosition >= entityPixelRadiusX2 - entityPixelRadius && xPosition <= entityPixelRadiusX2 + entityPixelRadius) {
                        if (yPosition >= entityPixelRadiusY2 - entityPixelRadius && yPosition <= entityPixelRadiusY2 + entityPixelRadius) {
                            if (!boxSelecting && dragStartX != -1) {
                                drawEntityBounds(context, centralizeDrawing, entity, ColorRGBA.HOVER);
                            }

                            Bitmap.draw(context, iconFor(entity), (int) (entityPixelRadiusX - centralizeDrawing.x - iconFor(entity).getWidth() / 2),
                                    (int) (entityPixelRadiusY -
                                            centralizeDrawing.y -
                                            iconFor(entity).getHeight() /
                                                    2), 255, 255, 255, 255);
                            Bitmap.drawText(context, "" + entity.name, (int) (entityPixelRadiusX - centralizeDrawing.x - 15),
                                    (int) (entityPixelRadiusY -
                                            centralizeDrawing.y -
                                            moveGizmo.getHeight() +
                                            15 +
                                            moveGizmo.getHeight() *
                                                    1.5f), ColorRGBA.TEXT);
                            continue;
                        }
                    }

                    if ((entityUpdates.get(entity) != null && !entityUpdates.get(entity).isUnchanged()) ||
                            (modifiedKeyFrames.get(entity) != null && modifiedKeyFrames.get(entity).size() > 0)) {
                        Bitmap.draw(context, iconFor(entity), (int) (entityPixelRadiusX - centralizeDrawing.x - iconFor(entity).getWidth() / 2),
                                (int) (entityPixelRadiusY -
                                        centralizeDrawing.y -
                                        iconFor(entity).getHeight() /
                                                2), 255, 0, 0, 255);
                    } else {
                        Bitmap.draw(context, iconFor(entity), (int) (entityPixelRadiusX - centralizeDrawing.x - iconFor(entity).getWidth() / 2),
                                (int) (entityPixelRadiusY -
                                        centralizeDrawing.y -
                                        iconFor(entity).getHeight() /
                                                2), 255, 255, 255, 100);
                    }
                }

            }
        }

        if (boxSelecting) {
            Viewport vp = GameManager.camera.hudViewport;
            Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

            vp.unproject(v);

            float xPosition = Utility.screenX(v.x);
            float yPosition = Utility.screenY(v.y);

            // Once anchored, a translucent rectangle is drawn from the anchor to the pointer;
            // before that, crosshairs follow the pointer.
            if (dragStartX != -1)
                Bitmap.draw(context, dragStartX - PolygonMap.getInstance().cameraPosition.x,
                        (dragStartY - PolygonMap.getInstance().cameraPosition.y),
                        xPosition - dragStartX, yPosition - dragStartY, 57, 247, 23, 100);
            else {
                Bitmap.drawLine(context, -9999, (yPosition - centralizeDrawing.y), 9999, (yPosition - centralizeDrawing.y), 5, 57, 247, 23, 255);
                Bitmap.drawLine(context, xPosition - centralizeDrawing.x,
                        -9999, xPosition - centralizeDrawing.x, 9999, 5, 57, 247, 23, 255);
            }
        }
    }

    /**
     * Outlines the entity's size centred on its screen position, offset by the camera: centre
     * (200, 100) with size (40, 20) gives corners from (180, 90) to (220, 110).
     */
    public void drawEntityBounds(PolygonSpriteBatch context, Point centralizeDrawing, Entity entity, ColorRGBA colorRGBA) {
        Point epos = screenPosition(entity);
        Point size = entitySize(entity);

        float H = epos.x - size.x / 2;
        float H2 = epos.x + size.x / 2;
        float V = epos.y - size.y / 2;
        float V2 = epos.y + size.y / 2;
        Bitmap.drawPolygon(context, new float[]{H, V, H2, V, H2, V2, H, V2}, 3, 4, colorRGBA.red, colorRGBA.green, colorRGBA.blue,
                colorRGBA.alpha, -centralizeDrawing.x, -centralizeDrawing.y);
    }

    /**
     * Draws from the given entity point to the pointer; centralizeDrawing2 holds the pointer's x,
     * and the camera offset is passed to drawLine rather than subtracted here.
     */
    public final void drawDragLine(PolygonSpriteBatch context, float x, float y, Point centralizeDrawing) {
        Viewport vp = GameManager.camera.hudViewport;
        Vector2 v = new Vector2(Gdx.input.getX(), Gdx.input.getY());

        vp.unproject(v);
        float centralizeDrawing2 = Utility.screenX(v.x);
        float y2 = Utility.screenY(v.y);

        Bitmap.drawLine(context, x, y, centralizeDrawing2, y2, 3, 0, 0, 0, 255, centralizeDrawing);
    }
}

/*
 * Tests the game's window from the JUnit thread by starting the JavaFX toolkit once and building a
 * new HappyBirdMain on a new Stage before each test. Each test body runs inside fx, so clicks,
 * Escape presses and scene-graph reads happen on the JavaFX application thread, and assertion
 * failures come back to JUnit. Screen state is read only through all(), which walks the scene root
 * and keeps nodes that are visible through their whole parent chain and start inside the 800×700
 * area. assertShown, assertHidden, click and the counters all build on all(), so their idea of "on
 * the screen" is that one filter.
 */
package com.example.happy_bird;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the real window on the JavaFX thread as a user would: buttons by their text, Escape on the scene. */
class HappyBirdMainTest {
    /**
     * Set on the FX thread in openWindow; fx blocks until then, so the JUnit thread can read it
     * afterwards, as the database test does.
     */
    private HappyBirdMain app;
    private Stage stage;

    @BeforeAll
    static void startToolkit() {
        // Keeps the toolkit running when each test hides its stage, so the next test can still run
        // its body on the FX thread.
        Platform.setImplicitExit(false);
        // Platform.startup may run only once per JVM, which is why this sits in a static
        // @BeforeAll and not in the per-test setup.
        Platform.startup(() -> { });
    }

    @BeforeEach
    void openWindow() {
        fx(() -> {
            app = new HappyBirdMain();
            stage = new Stage();
            app.start(stage);
        });
    }

    @AfterEach
    void closeWindow() {
        fx(() -> stage.hide());
    }

    @Test
    void databaseIsConnectedWhenTheWindowIsCreated() throws Exception {
        // Runs outside fx, reading the connection created during openWindow; the 2 is the isValid
        // timeout in seconds.
        assertTrue(app.datenbank.con.isValid(2));
        assertNotNull(app.datenbank.st);
    }

    @Test
    void menuWindow() {
        fx(() -> {
            assertEquals("Happy Bird", stage.getTitle());
            assertEquals(800, stage.getScene().getWidth());
            assertEquals(700, stage.getScene().getHeight());
            // Checks that the root pane's first background image loaded without error.
            assertFalse(((Pane) stage.getScene().getRoot()).getBackground().getImages().get(0).getImage().isError());
            assertMenu();
        });
    }

    @Test
    void startFormAndBackFromEveryScreen() {
        fx(() -> {
            click("START");
            // After the click, "START" is still on the screen, but as a heading and no longer a
            // button.
            assertFalse(text("START") instanceof Button);
            assertShown("NAME", "KÜRZEL", "SPIEL STARTEN", "ZURÜCK");
            assertHidden("HIGHSCORES", "EINSTELLUNGEN", "SOUND");
            assertEquals(2, fields().length);
            // Index 0 is the name field and index 1 the acronym field; each must sit lower than
            // its label.
            assertTrue(fields()[0].getLayoutY() > text("NAME").getLayoutY());
            assertTrue(fields()[1].getLayoutY() > text("KÜRZEL").getLayoutY());
            click("ZURÜCK");
            assertMenu();
            assertEquals(0, fields().length);

            click("EINSTELLUNGEN");
            assertShown("EINSTELLUNGEN", "SOUND", "ZURÜCK");
            assertEquals(1, sliders());
            assertHidden("START", "HIGHSCORES");
            click("ZURÜCK");
            assertMenu();
            assertEquals(0, sliders());

            click("HIGHSCORES");
            assertShown("HIGHSCORES", "ZURÜCK");
            assertHidden("START", "EINSTELLUNGEN");
            click("ZURÜCK");
            assertMenu();
        });
    }

    @Test
    void gameStartsWithTheTypedAcronym() {
        fx(() -> {
            startGame("ANN");
            assertShown("KÜRZEL: ANN", "SCORE", "HIGHSCORE", "PAUSE");
            // The acronym label sits at x = 10 on the game screen.
            assertEquals(10, text("KÜRZEL: ANN").getLayoutX());
            assertHidden("NAME", "KÜRZEL", "SPIEL STARTEN", "ZURÜCK");
            assertEquals(0, fields().length);
            // The game screen shows exactly three images, and none of them failed to load.
            assertEquals(3, images());
            assertTrue(all(ImageView.class).noneMatch(view -> view.getImage().isError()));
        });
    }

    @Test
    void pauseToggledByButtonAndEscape() {
        fx(() -> {
            startGame("ANN");
            click("PAUSE");
            assertPauseOverlay();
            escape();
            assertTrue(text("PAUSE") instanceof Button);
            assertHidden("WEITERSPIELEN", "HAUPTMENÜ");
            escape();
            assertPauseOverlay();
        });
    }

    @Test
    void continueClosesTheOverlayAndTheNextPressOpensIt() {
        fx(() -> {
            startGame("ANN");
            click("PAUSE");
            click("WEITERSPIELEN");
            assertShown("PAUSE");
            assertHidden("WEITERSPIELEN");
            click("PAUSE");
            assertPauseOverlay();
        });
    }

    @Test
    void pauseSettingsAndBackAlsoAfterEscapeFromThem() {
        fx(() -> {
            startGame("ANN");
            click("PAUSE");
            click("EINSTELLUNGEN");
            assertShown("EINSTELLUNGEN", "SOUND", "ZURÜCK");
            assertEquals(1, sliders());
            assertHidden("PAUSE", "WEITERSPIELEN", "HAUPTMENÜ");
            click("ZURÜCK");
            assertPauseOverlay();
            assertEquals(0, sliders());

            click("EINSTELLUNGEN");
            // Two Escape presses starting from the settings inside the pause must end on the pause
            // overlay again.
            escape();
            escape();
            assertPauseOverlay();
        });
    }

    @Test
    void mainMenuLeavesNoGameIgnoresEscapeAndStartsANewGame() {
        fx(() -> {
            startGame("ANN");
            click("PAUSE");
            click("HAUPTMENÜ");
            assertMenu();
            assertEquals(0, images());
            // With no game running, Escape on the menu changes nothing.
            escape();
            assertMenu();
            click("START");
            assertShown("NAME", "KÜRZEL");
            fields()[1].setText("BOB");
            click("SPIEL STARTEN");
            assertShown("KÜRZEL: BOB", "PAUSE");
            assertEquals(3, images());
            click("PAUSE");
            assertPauseOverlay();
        });
    }

    private void startGame(String acronym) {
        click("START");
        fields()[1].setText(acronym);
        click("SPIEL STARTEN");
    }

    private void assertMenu() {
        assertShown("HAPPY BIRD", "START", "HIGHSCORES", "EINSTELLUNGEN");
        assertHidden("ZURÜCK", "NAME", "SOUND", "SCORE", "WEITERSPIELEN");
        assertEquals(0, fields().length);
        assertEquals(0, sliders());
    }

    private void assertPauseOverlay() {
        assertShown("PAUSE", "WEITERSPIELEN", "EINSTELLUNGEN", "HAUPTMENÜ");
        assertHidden("ZURÜCK", "SOUND");
        assertFalse(text("PAUSE") instanceof Button);
    }

    private void click(String text) {
        Labeled node = text(text);
        // Fails with a readable message when the text is missing or only shows on a label.
        assertTrue(node instanceof Button, text + " is no button on the screen");
        ((Button) node).fire();
    }

    private void escape() {
        // The key event carries no character or text and no modifier keys; it is fired at the
        // scene, so scene-level key handlers receive it at once on this thread.
        Event.fireEvent(stage.getScene(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false));
    }

    private void assertShown(String... texts) {
        for (String text : texts) {
            assertNotNull(text(text), text + " is not on the screen");
        }
    }

    private void assertHidden(String... texts) {
        for (String text : texts) {
            assertNull(text(text), text + " is on the screen");
        }
    }

    /** The shown control with this text, or null. */
    private Labeled text(String text) {
        // Compares the exact text; a control whose text is null never matches, because
        // text.equals(null) is false.
        return all(Labeled.class).filter(l -> text.equals(l.getText())).findFirst().orElse(null);
    }

    private TextField[] fields() {
        return all(TextField.class).toArray(TextField[]::new);
    }

    private long sliders() {
        return all(Slider.class).count();
    }

    private long images() {
        return all(ImageView.class).count();
    }

    private <T extends Node> Stream<T> all(Class<T> type) {
        // Casts before filtering on shown, so every helper sees only visible nodes of the asked
        // type.
        return descendants(stage.getScene().getRoot()).filter(type::isInstance).map(type::cast).filter(this::shown);
    }

    /**
     * Yields the node itself and then its descendants depth-first, recursing through any Parent,
     * including the internal children of controls.
     */
    private static Stream<Node> descendants(Node node) {
        Stream<Node> children = node instanceof Parent parent
                ? parent.getChildrenUnmodifiable().stream().flatMap(HappyBirdMainTest::descendants)
                : Stream.empty();
        return Stream.concat(Stream.of(node), children);
    }

    /** Visible with all its parents, and inside the 800×700 window. */
    private boolean shown(Node node) {
        // One invisible ancestor hides the node, even when its own visible flag is true.
        for (Node n = node; n != null; n = n.getParent()) {
            if (!n.isVisible()) {
                return false;
            }
        }
        Bounds b = node.localToScene(node.getBoundsInLocal());
        // Only the top-left corner is tested: a node at scene x 850 counts as hidden, but one
        // starting at x 790 counts as shown even though it runs past the edge.
        return b.getMinX() < 800 && b.getMinY() < 700;
    }

    private static void fx(Runnable action) {
        // Wrapping the Runnable in a FutureTask lets this thread wait for it and get back anything
        // it threw.
        FutureTask<Void> task = new FutureTask<>(action, null);
        Platform.runLater(task);
        try {
            // A body that does not finish within 20 seconds raises a TimeoutException, which the
            // last catch wraps.
            task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Assertion failures are Errors and are rethrown unchanged, so JUnit reports them as
            // failures with their own messages.
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            // Covers interruption and the timeout while waiting.
            throw new RuntimeException(e);
        }
    }
}

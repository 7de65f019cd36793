/*
 * Builds a Happy Bird window in which one 800×700 Pane holds the main menu, its start, settings
 * and highscores sub-screens, and a game screen with a bird and two pipes. start wires the menu
 * buttons. Each click handler only changes the visibility, text and position of shared controls,
 * which the formatting helpers add to the pane on every generateMenueScene call. Starting a game
 * switches to the game layout and installs PAUSE-button and Escape-key handlers, which open or
 * close a separate pause Pane laid over the game. menuScreenRunning and pauseScreenOpen are the
 * shared state that decide whether those handlers act and whether they open or close the overlay.
 */
package com.example.happy_bird;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

public class HappyBirdMain extends Application {
    /**
     * Constructed together with the application object, so the database connection attempt runs
     * before start.
     */
    MariaDB datenbank = new MariaDB();

    private final Pane pane = new Pane();
    private final Pane pause = new Pane();
    private final Scene scene = new Scene(pane, 800, 700);
    private final Label nameLabel = new Label("NAME");
    private final Label acronymLabel = new Label("KÜRZEL");
    private final Label headline = new Label("HAPPY BIRD");
    private final Label soundLabel = new Label("SOUND");
    private final Label currentScoreLabel = new Label("SCORE");
    private final Label highscoreLabel = new Label("HIGHSCORE");
    private final Label pauseMenuLabel = new Label("PAUSE");
    private final Label soundLabelPause = new Label("SOUND");

    /**
     * The order sets the layout: generateMenueScene stacks these at y 225, 375, 525 and so on,
     * which puts NAME and KÜRZEL above their text fields.
     */
    private final Label[] labels = {nameLabel, acronymLabel, soundLabel, currentScoreLabel, highscoreLabel};
    private final Label[] headlineLabels = {headline};

    private final Button startButton = new Button("START");
    private final Button highscoresButton = new Button("HIGHSCORES");
    private final Button settingsButton = new Button("EINSTELLUNGEN");
    private final Button startGameButton = new Button("SPIEL STARTEN");
    private final Button menuButton = new Button("ZURÜCK");
    private final Button pauseButton = new Button("PAUSE");

    private final Button continueButton = new Button("WEITERSPIELEN");
    private final Button settingsButtonPause = new Button("EINSTELLUNGEN");
    private final Button menuButtonPause = new Button("HAUPTMENÜ");
    private final Button backButtonPause = new Button("ZURÜCK");

    /**
     * buttonsFormating adds every button here to the main pane, including the overlay ones.
     * Opening the pause overlay later moves the last four into the pause Pane, since a JavaFX node
     * can have only one parent.
     */
    private final Button[] buttons = {startButton, highscoresButton, settingsButton, startGameButton, menuButton, pauseButton, continueButton, settingsButtonPause, menuButtonPause, backButtonPause};
    /**
     * The order gives each button's row inside the overlay, 100 px apart from y 100.
     */
    private final Button[] pauseButtons = {continueButton, settingsButtonPause, menuButtonPause, backButtonPause};

    private final TextField name = new TextField();
    private final TextField acronym = new TextField();

    private final TextField[] inputFields = {name, acronym};

    private final Slider soundSlider = new Slider();
    private final Slider soundSliderPause = new Slider();


    /**
     * Each image is loaded through a relative file URL, at a fixed size, without keeping the
     * aspect ratio and without smoothing. The relative path resolves against the working
     * directory.
     */
    private final Image bird = new Image("file:src/main/resources/com/example/happy_bird/pics/bird.png", 50, 35, false, false);
    private final Image upperPipe = new Image("file:src/main/resources/com/example/happy_bird/pics/PipeOben.png", 86, 300, false, false);
    private final Image lowerPipe = new Image("file:src/main/resources/com/example/happy_bird/pics/PipeUnten.png", 86, 300, false, false);

    /**
     * False only while the game screen is shown; the PAUSE button and Escape handlers ignore input
     * while it is true.
     */
    private boolean menuScreenRunning;
    /**
     * True while the pause overlay is open: the next press of PAUSE or Escape closes it then, and
     * opens it otherwise.
     */
    private boolean pauseScreenOpen;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        stage.setTitle("Happy Bird");
        stage.setScene(scene);

        generateMenueScene();

        startButton.setOnAction(e -> startButtonClick());
        settingsButton.setOnAction(e -> settingsButtonClick());
        highscoresButton.setOnAction(e -> highscoresButtonClick());
        menuButton.setOnAction(e -> menuButtonClick());
        // startButtonClick installs its own handler on this button, replacing this one before the
        // button is first made visible.
        startGameButton.setOnAction(e -> {
            pauseScreenOpen = true;
            startGameButtonClick();
        });


        stage.show();
    }

    /**
     * Rebuilds the main menu: sets the background, adds and styles every label, button, text field
     * and the slider on pane, then shows only the top-level menu buttons. The helpers add nodes to
     * pane, so calling this while those nodes are still children would add duplicates, which
     * JavaFX rejects. menuButtonPauseClick clears pane first for that reason.
     */
    public void generateMenueScene() {

        menuScreenRunning = true;

        Image image = new Image("file:src/main/resources/com/example/happy_bird/pics/Background.png");

        BackgroundImage backgroundImage = new BackgroundImage(image, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.DEFAULT, BackgroundSize.DEFAULT);

        Background background = new Background(backgroundImage);

        pane.setBackground(background);

        labelsFormating(labels, pane);
        headlineFormating(headlineLabels, pane);
        headline.setText("HAPPY BIRD");
        nameLabel.setText("NAME");


        // Labels step 150 px from y 225: NAME at 225, KÜRZEL at 375, then 525, 675 and 825.
        int yPositionLabels = 225;
        for (Label label : labels) {
            label.setLayoutX(275);
            label.setLayoutY(yPositionLabels);

            yPositionLabels = yPositionLabels + 150;
        }

        headline.setLayoutX(250);
        headline.setLayoutY(100);
        headline.setVisible(true);

        // Moves the sound label to the first row, just above the slider at y 295, which
        // settingsButtonClick shows with it.
        soundLabel.setLayoutY(225);

        buttonsFormating(buttons, pane);

        // Buttons step 100 px from y 225: START at 225, HIGHSCORES at 325, EINSTELLUNGEN at 425,
        // SPIEL STARTEN at 525. Later entries either fall below the 700 px scene or are hidden,
        // and the screens that use them reposition them.
        int yPositionButtons = 225;
        for(Button button: buttons) {
            button.setLayoutX(300);
            button.setLayoutY(yPositionButtons);
            yPositionButtons += 100;
            button.setVisible(true);
        }
        menuButton.setLayoutX(575);
        menuButton.setLayoutY(625);
        menuButton.setVisible(false);

        startGameButton.setVisible(false);
        continueButton.setVisible(false);
        settingsButtonPause.setVisible(false);

        textfieldsFormating(inputFields, pane);

        // Fields start at 290 and step 150, so each one sits 65 px below its 50 px tall label
        // (225→290, 375→440).
        int yPositionInputFields = 290;
        for(TextField feld: inputFields) {
            feld.setLayoutX(275);
            feld.setLayoutY(yPositionInputFields);

            yPositionInputFields += 150;
        }

        soundSliderFormating(soundSlider, pane);
    }


    /**
     * Switches pane to the game layout: hides the menu controls, shows the acronym, score,
     * highscore and PAUSE controls, then adds new ImageViews for the bird and pipes. Every call
     * adds another set of views to pane.
     */
    public void generateGameScreen() {
        menuScreenRunning = false;

        // nameLabel is reused as the in-game player tag; generateMenueScene sets its text back to
        // NAME.
        nameLabel.setText("KÜRZEL: " + acronym.getText());

        for(TextField feld: inputFields) {
            feld.setVisible(false);
        }

        for(Label label: labels) {
            label.setVisible(false);
        }

        headline.setVisible(false);

        nameLabel.setLayoutX(10);
        nameLabel.setLayoutY(10);
        nameLabel.setVisible(true);

        currentScoreLabel.setLayoutX(540);
        currentScoreLabel.setLayoutY(10);
        currentScoreLabel.setVisible(true);

        highscoreLabel.setLayoutX(540);
        highscoreLabel.setLayoutY(70);
        highscoreLabel.setVisible(true);

        pauseButton.setLayoutX(575);
        pauseButton.setLayoutY(625);
        pauseButton.setVisible(true);

        startGameButton.setVisible(false);
        menuButton.setVisible(false);

        ImageView birdView = new ImageView(bird);
        pane.getChildren().add(birdView);
        birdView.setLayoutY(325);
        birdView.setLayoutX(50);

        ImageView upperPipeView = new ImageView(upperPipe);
        pane.getChildren().add(upperPipeView);
        upperPipeView.setLayoutX(400);
        upperPipeView.setLayoutY(0);

        // The upper pipe spans y 0–300 and the lower one 430–730, leaving a 130 px gap at x 400
        // that lines up with the bird at y 325.
        ImageView lowerPipeView = new ImageView(lowerPipe);
        pane.getChildren().add(lowerPipeView);
        lowerPipeView.setLayoutX(400);
        lowerPipeView.setLayoutY(430);

    }

    /**
     * Styles each button and adds it to the given pane. Passing the same buttons twice without
     * clearing the pane would add duplicate children.
     */
    public void buttonsFormating(Button[] buttons, Pane pane) {
        for (Button button : buttons) {
            button.setPrefSize(200, 50);
            button.setStyle("-fx-background-color: #e86000; -fx-text-fill: #FFFFFF; -fx-font-size: 20px; -fx-border-width: 5px;-fx-border-color: #FFFFFF;-fx-font-weight: bold;-fx-border-radius: 15px;-fx-background-radius: 20px;");
            pane.getChildren().add(button);
        }
    }

    /**
     * Labels are added hidden; each screen decides which ones to show.
     */
    public void labelsFormating(Label[] labels, Pane pane) {
        for(Label label: labels) {
            label.setPrefSize(250, 50);
            label.setStyle("-fx-background-color: #DED894; -fx-text-fill: #000000; -fx-font-size: 20px; -fx-border-width: 5px;-fx-border-color: #543847;-fx-font-weight: bold;-fx-alignment: center;-fx-background-radius: 20px;-fx-border-radius: 15px;");
            pane.getChildren().add(label);
            label.setVisible(false);
        }
    }

    public void headlineFormating(Label[] labels, Pane pane) {
        for(Label label: labels) {
            label.setPrefSize(300, 75);
            label.setTextAlignment(TextAlignment.CENTER);
            label.setStyle("-fx-background-color: #DED894; -fx-text-fill: #000000; -fx-font-size: 35px; -fx-border-width: 5px;-fx-border-color: #543847;-fx-font-weight: bold;-fx-alignment: center;-fx-background-radius: 20px;-fx-border-radius: 15px;");
            pane.getChildren().add(label);
        }
    }

    public void textfieldsFormating(TextField[] textfields, Pane pane) {
        for(TextField field : textfields) {
            field.setPrefSize(250, 50);
            field.setStyle("-fx-font-size: 20px;-fx-font-weight: bold;");
            pane.getChildren().add(field);
            field.setVisible(false);
        }
    }

    public void soundSliderFormating(Slider slider, Pane pane) {
        slider.setPrefSize(200, 5);
        slider.setLayoutX(300);
        slider.setLayoutY(295);
        pane.getChildren().add(slider);
        slider.setVisible(false);
    }

    /**
     * Only sets the size, position and style of the overlay and its two labels; pauseButtonClick
     * adds the nodes itself. At 400×400 and (200,150), the overlay is centred in the 800×700
     * scene.
     */
    public void pauseScreenFormating() {
        pause.setPrefSize(400, 400);
        pause.setLayoutX(200);
        pause.setLayoutY(150);
        pause.setStyle("-fx-background-color: #DED894; -fx-border-width: 5px;-fx-border-color: #543847;-fx-border-radius: 15px;-fx-background-radius: 20px;");

        pauseMenuLabel.setPrefSize(300, 50);
        pauseMenuLabel.setLayoutX(50);
        pauseMenuLabel.setLayoutY(10);
        pauseMenuLabel.setStyle("-fx-background-color: #DED894; -fx-text-fill: #000000; -fx-font-size: 35px; -fx-font-weight: bold;-fx-alignment: center;");

        soundLabelPause.setPrefSize(100, 50);
        soundLabelPause.setLayoutX(150);
        soundLabelPause.setLayoutY(100);
        soundLabelPause.setStyle("-fx-background-color: #DED894; -fx-text-fill: #000000; -fx-font-size: 20px; -fx-font-weight: bold;-fx-alignment: center;");
    }

    /**
     * Turns the menu into the start form. It hides every button, then shows ZURÜCK and SPIEL
     * STARTEN again, and shows all labels before hiding the three this form doesn't use, which
     * leaves NAME and KÜRZEL beside their fields.
     */
    public void startButtonClick() {

        headline.setText("START");
        for(Button button: buttons) {
            button.setVisible(false);
        }
        menuButton.setVisible(true);
        startGameButton.setVisible(true);
        // Moves SPIEL STARTEN from 525 up to 520, below the acronym field, which ends at 490.
        startGameButton.setLayoutY(520);

        for(TextField feld: inputFields) {
            feld.setVisible(true);
        }

        for(Label label: labels) {
            label.setVisible(true);
        }

        highscoreLabel.setVisible(false);
        currentScoreLabel.setVisible(false);
        soundLabel.setVisible(false);

        // Replaces the handler set in start, so a click here does not touch pauseScreenOpen.
        startGameButton.setOnAction(e -> startGameButtonClick());
    }

    public void settingsButtonClick() {
        headline.setText("EINSTELLUNGEN");
        startButton.setVisible(false);
        highscoresButton.setVisible(false);
        settingsButton.setVisible(false);
        menuButton.setVisible(true);
        soundSlider.setVisible(true);
        soundLabel.setVisible(true);
    }

    /**
     * Switches the open overlay to its settings view: hides the four pause buttons, shows ZURÜCK,
     * the pause slider and its label, and installs a ZURÜCK handler that restores the PAUSE view.
     * pauseButtonClick has already added the slider and label to pause as hidden nodes, so this
     * method only has to show them.
     */
    public void settingsButtonPauseClick() {

        pauseMenuLabel.setText("EINSTELLUNGEN");

        for(Button button: pauseButtons) {
            button.setVisible(false);
        }

        backButtonPause.setVisible(true);
        // ZURÜCK moves from 400 to 300 inside the overlay, below the slider at 150.
        backButtonPause.setLayoutY(300);

        soundSliderPause.setPrefSize(200, 5);
        soundSliderPause.setLayoutX(100);
        soundSliderPause.setLayoutY(150);
        soundSliderPause.setVisible(true);

        soundLabelPause.setVisible(true);

        backButtonPause.setOnAction(e -> {

            pauseMenuLabel.setText("PAUSE");
            for(Button button: pauseButtons) {
                button.setVisible(true);
            }
            backButtonPause.setVisible(false);
            soundSliderPause.setVisible(false);
            soundLabelPause.setVisible(false);
        });


    }

    public void highscoresButtonClick() {
        headline.setText("HIGHSCORES");
        startButton.setVisible(false);
        highscoresButton.setVisible(false);
        settingsButton.setVisible(false);
        menuButton.setVisible(true);
    }

    public void menuButtonClick() {
        headline.setText("HAPPY BIRD");
        startButton.setVisible(true);
        highscoresButton.setVisible(true);
        settingsButton.setVisible(true);
        menuButton.setVisible(false);
        startGameButton.setVisible(false);
        soundSlider.setVisible(false);

        for(TextField feld: inputFields) {
            feld.setVisible(false);
        }

        for(Label label: labels) {
            label.setVisible(false);
        }

    }

    /**
     * Builds the game screen, then installs both pause toggles. Each handler passes the current
     * pauseScreenOpen and then flips it, so presses alternate between opening and closing the
     * overlay. setOnAction and setOnKeyPressed replace earlier handlers, so repeated games don't
     * stack them.
     */
    public void startGameButtonClick() {

        generateGameScreen();

        pauseButton.setOnAction(e -> {
            if (!menuScreenRunning) {
                pauseButtonClick(pauseScreenOpen);
                pauseScreenOpen = !pauseScreenOpen;
            }
        });

        scene.setOnKeyPressed(e -> {
            // This handler stays on the scene after a return to the menu, so the menuScreenRunning
            // check is what stops Escape from acting there.
            if(e.getCode() == KeyCode.ESCAPE && !menuScreenRunning) {
                pauseButtonClick(pauseScreenOpen);
                pauseScreenOpen = !pauseScreenOpen;
            }
        });
    }

    /**
     * Same steps as the closing branch of pauseButtonClick, plus resetting pauseScreenOpen so the
     * next press opens the overlay again.
     */
    public void continueButtonClick() {
        pauseButton.setVisible(true);
        pause.setVisible(false);
        pause.getChildren().clear();
        pane.getChildren().remove(pause);
        pauseScreenOpen = false;
    }

    /**
     * Empties the overlay and the whole pane, which also drops the game's ImageViews, so that
     * generateMenueScene can add the menu nodes again without duplicate children. Resetting the
     * flag makes the next game's first press open the overlay.
     */
    private void menuButtonPauseClick() {
        pause.getChildren().clear();
        pane.getChildren().clear();
        pauseScreenOpen = false;
    }

    // Opens the pause overlay when pauseScreenOpen is false, otherwise closes it.
    public void pauseButtonClick(Boolean pauseScreenOpen) {
        // Restyles the overlay on every toggle; this only sets properties, so repeating it has no
        // further effect.
        pauseScreenFormating();

        if(!pauseScreenOpen) {
            pauseButton.setVisible(false);
            pause.setVisible(true);

            // Places the pause buttons at x 100 and y 100, 200, 300, 400 inside the overlay.
            // Adding them to pause removes them from pane.
            int yPosition = 100;
            for(Button button: pauseButtons) {
                button.setLayoutX(100);
                button.setLayoutY(yPosition);
                yPosition += 100;
                pause.getChildren().add(button);
                button.setVisible(true);

            }

            backButtonPause.setVisible(false);

            pauseMenuLabel.setText("PAUSE");
            pause.getChildren().add(pauseMenuLabel);

            soundSliderPause.setVisible(false);
            pause.getChildren().add(soundSliderPause);
            soundLabelPause.setVisible(false);
            pause.getChildren().add(soundLabelPause);

            // Added last, so the overlay is drawn above the game nodes.
            pane.getChildren().add(pause);

            // The handlers are set again on every open; the menu handler clears everything before
            // rebuilding the menu.
            continueButton.setOnAction(e -> continueButtonClick());
            menuButtonPause.setOnAction(e -> {
                menuButtonPauseClick();
                generateMenueScene();
            });
            settingsButtonPause.setOnAction(e -> settingsButtonPauseClick());

        } else {
            pauseButton.setVisible(true);
            pause.setVisible(false);
            // Clearing the children here lets the next open add the same nodes again without a
            // duplicate-child error.
            pause.getChildren().clear();
            pane.getChildren().remove(pause);
        }
    }
}

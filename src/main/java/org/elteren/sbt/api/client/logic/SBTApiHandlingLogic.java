/*
 * Decides whether a user-uploaded Excel or TSV file can be converted through the SBT API, and
 * carries out that conversion. isUserFileEligibleForHandleViaSBTAPI reads the file headers and
 * looks for the DMD zip header. If the header is present, it downloads and unzips the DMD zip into
 * a fresh temp directory, checks item-data.json for a subject column, records numbered errors in
 * the report, then deletes that directory. handleUserFileWithSBTApi assembles the DMD zip, a
 * generated mapping.json and a prepared tabular file in a temp directory, clears earlier error
 * logs, uploads, and then converts the stored user file to turtle locally. Checked exceptions are
 * rethrown wrapped in RuntimeException.
 */
package org.elteren.sbt.api.client.logic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.List;
import java.util.UUID;

import jp.riken.database.linkdata.validator.logic.LinkFileConverter;
import jp.riken.database.linkdata.validator.logicalObject.ConvertFileInformation;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.elteren.common.entity.linkdata.type.UserUploadedDataFileHeaderValue;
import org.elteren.common.entity.linkdata.type.UserUploadedFileSpecification;
import org.elteren.common.entity.linkdata.type.UserUploadedFileType;
import org.elteren.common.linkdata.util.UserUploadedExcelFileUtil;
import org.elteren.common.linkdata.util.UserUploadedFileUtil;
import org.elteren.common.linkdata.util.UserUploadedTSVFileUtil;
import org.elteren.common.logic.external.interaction.ExternalInteractionLogLogic;
import org.elteren.sbt.api.client.imi.dmd.logic.DMDFilesLogic;
import org.elteren.sbt.api.client.imi.dmd.logic.ItemDataJsonFieldInfo;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.file.local.WorkFileImpl;
import org.elteren.service.entity.type.ExternalyInteractingAction;
import org.elteren.service.entity.type.ExternalyInteractingActionStatus;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.FileVersion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose collaborators all arrive through the constructor and are held in final fields,
 * so the class keeps no per-request state and one instance can serve concurrent requests.
 */
@Component
public class SBTApiHandlingLogic {
    /* -----------------------------------------------------------------------
     * local properties
     * -----------------------------------------------------------------------
     */
    private final ISBTAPIUploadingTabularFilePreparingLogic sbtApiUploadingTabularFilePreparingLogic;
    /**
     * Used by both the eligibility check and the upload path to locate the DMD zip URL, download
     * and unzip it, and read item-data.json.
     */
    private final DMDFilesLogic dmdFilesLogic;
    private final SBTAPIMappingFileGenerationLogic sbtapiMappingFileGenerationLogic;
    /**
     * Performs the actual upload to the SBT API once the uploading parameter has been fully built.
     */
    private final SBTAPIFileUploadHandlingLogic sbtapiFileUploadAndResultHandlingLogic;
    /**
     * Consulted only to test whether the headers carry a DMD zip URL before anything is
     * downloaded.
     */
    private final SBTAPIInputUserFileValidator sbtapiInputUserFileValidator;
    /**
     * Used only to remove earlier ERROR logs for the same work and file before a new upload.
     */
    private final ExternalInteractionLogLogic externalInteractionLogLogic;

    /* -----------------------------------------------------------------------
     * constructor methods
     * -----------------------------------------------------------------------
     */

    @Autowired
    public SBTApiHandlingLogic(@Qualifier("csv") ISBTAPIUploadingTabularFilePreparingLogic sbtApiUploadingTabularFilePreparingLogic,
                               DMDFilesLogic dmdFilesLogic,
                               SBTAPIMappingFileGenerationLogic sbtapiMappingFileGenerationLogic,
                               SBTAPIFileUploadHandlingLogic sbtapiFileUploadAndResultHandlingLogic,
                               SBTAPIInputUserFileValidator sbtapiInputUserFileValidator,
                               ExternalInteractionLogLogic externalInteractionLogLogic) {
        // The tabular preparer injected here is the bean qualified "csv", and
        // getPreparedFileForUpload uses it for both Excel and TSV input.
        this.sbtApiUploadingTabularFilePreparingLogic = sbtApiUploadingTabularFilePreparingLogic;
        this.dmdFilesLogic = dmdFilesLogic;
        this.sbtapiMappingFileGenerationLogic = sbtapiMappingFileGenerationLogic;
        this.sbtapiFileUploadAndResultHandlingLogic = sbtapiFileUploadAndResultHandlingLogic;
        this.sbtapiInputUserFileValidator = sbtapiInputUserFileValidator;
        this.externalInteractionLogLogic = externalInteractionLogLogic;
    }

    /* -----------------------------------------------------------------------
     * public methods
     * -----------------------------------------------------------------------
     */
    public SBTAPIFileEligibilityReport isUserFileEligibleForHandleViaSBTAPI(String dirLoacation,
                                                                            InputStream userFileIs,
                                                                            UserUploadedFileType userUploadedFileType) {
        // Stays null when no stream is given, so callers must handle a null report as well as an
        // ineligible one.
        SBTAPIFileEligibilityReport sbtapiFileEligibilityReport = null;

        // The stream is closed inside getUserUploadedFileAllHeaders by its try-with-resources, so
        // it cannot be read again after this call.
        if (userFileIs != null) {
            try {
                //step-1: getting all header data
                UserUploadedFileSpecification userUploadedFileSpecification = getUserUploadedFileAllHeaders(userFileIs, userUploadedFileType);

                //step-2: check dmd-zip-file
                UserUploadedDataFileHeaderValue dmdZipFileHeader = UserUploadedFileUtil.getDmdZipFileHeader(userUploadedFileSpecification.getHeaderValues());

                // Eligibility is decided only by whether the DMD zip header exists. Problems found
                // later are attached to this same report through addErrorDetails.
                sbtapiFileEligibilityReport = new SBTAPIFileEligibilityReport(dmdZipFileHeader != null);

                // Only files carrying the header cost a download; a file without it returns at
                // once with a report built from the header check alone.
                if (sbtapiFileEligibilityReport.isAnEligibleFile()) {
                    //step-3: generate temp
                    Path tmpDirLocation = getGeneratedTempDirectory(dirLoacation);

                    // The finally block removes the temp directory, with the downloaded zip and
                    // its unzipped contents, even when validation throws.
                    try {
                        //step-4: validate user input file
                        validateUserInputFile(tmpDirLocation, userUploadedFileSpecification.getHeaderValues(), sbtapiFileEligibilityReport);
                    } finally {
                        //step-5: Delete temp directory, whatever the validation's outcome
                        FileUtils.deleteDirectory(tmpDirLocation.toFile());
                    }
                }
            } catch (InvalidFormatException | IOException ex) {
                // Wraps parse and I/O failures so callers see only unchecked exceptions.
                throw new RuntimeException(ex);
            }
        }
        return sbtapiFileEligibilityReport;
    }


    /**
     * Runs the full SBT API conversion for one uploaded file: build the upload bundle, upload it,
     * then produce local turtle output.
     */
    public void handleUserFileWithSBTApi(SBTAPIFileHandlingParameter sbtapiFileHandlingParameter) {
        // A null parameter does nothing and reports nothing.
        if (sbtapiFileHandlingParameter != null) {
            // The input stream opened for header reading is closed by
            // getUserUploadedFileAllHeaders, not here.
            try {
                //step-1: generate temp directory
                Path tmpDirLocation = getGeneratedTempDirectory(sbtapiFileHandlingParameter.getDirLocation());

                //step-2: get all headers from the user file
                UserUploadedFileSpecification userUploadedFileSpecification = getUserUploadedFileAllHeaders(Files.newInputStream(sbtapiFileHandlingParameter.getUserUploadedFile()), sbtapiFileHandlingParameter.getUserUploadedFileType());

                // The specification is null when the file type is null, and then nothing is
                // uploaded.
                if (userUploadedFileSpecification != null) {
                    UserUploadedDataFileHeaderValue properties = UserUploadedFileUtil.getPropertiesHeader(userUploadedFileSpecification.getHeaderValues());
                    // Without a properties header the whole call silently does nothing. When it is
                    // present, old ERROR logs are deleted before the upload, so errors logged by
                    // this upload are not removed by that delete.
                    if (properties != null && properties.getValues() != null) {
                        //step-3: prepare SBTAPIUploadingFile object
                        SBTAPIUploadingFile sbtapiUploadingFile = getSBTAPIUploadingFile(tmpDirLocation,
                                sbtapiFileHandlingParameter.getUserUploadedFile(),
                                sbtapiFileHandlingParameter.getUserUploadedFileType(),
                                sbtapiFileHandlingParameter.getUploadingBaseFileName(),
                                sbtapiFileHandlingParameter.getWorkResourcePageUrl(),
                                userUploadedFileSpecification);

                        //step-4(a): prepare SBTAPIFileUploadingParameter object
                        SBTAPIFileUploadingParameter sbtapiFileUploadingParameter = getSBTAPIFileUploadingParameterObj(sbtapiFileHandlingParameter, tmpDirLocation, sbtapiUploadingFile);

                        //step-5: Delete the previous error logs if exists
                        externalInteractionLogLogic.deleteExternalIntercationLogs(sbtapiFileHandlingParameter.getWorkId(), sbtapiFileHandlingParameter.getUploadingBaseFileName(), ExternalyInteractingAction.SBT_API_RDF_CONVERT, ExternalyInteractingActionStatus.ERROR);

                        //step-4(b): upload data to SBT API and receiving the results
                        sbtapiFileUploadAndResultHandlingLogic.uploadFile(sbtapiFileUploadingParameter);

                        //step-6: Create extra files
                        createExtraFiles(sbtapiFileHandlingParameter.getFormalWorkId(),
                                sbtapiFileHandlingParameter.getUserUploadedFile(),
                                sbtapiFileHandlingParameter.getUserUploadedFileType(),
                                sbtapiFileHandlingParameter.getUploadingBaseFileName());
                    }
                }
            } catch (InvalidFormatException | IOException|ParseException ex) {
                // Checked exceptions from any step, including the turtle conversion's
                // ParseException, surface as RuntimeException.
                throw new RuntimeException(ex);
            }
        }
    }


    /**
     * Converts the work's stored USER file (version ONE) to turtle with LinkFileConverter, after
     * the upload has finished.
     */
    private void createExtraFiles(String formalWorkId, Path userUploadedFile, UserUploadedFileType userUploadedFileType, String baseFileName) throws IOException, ParseException{
        // Any blank id or name, or any null path or type, skips the conversion without error.
        if (StringUtils.isNotBlank(formalWorkId) && userUploadedFile != null && userUploadedFileType != null && StringUtils.isNotBlank(baseFileName)) {
            //step-1: open user uploaded file
            try (InputStream userUploadedFileIs = Files.newInputStream(userUploadedFile)) {
                //step-2: get ConvertFileInformation Object
                ConvertFileInformation convertFileInformation = getConverFileInformationObject(formalWorkId, userUploadedFile, userUploadedFileType, baseFileName);

                //step-3: create user file object
                WorkFile userFile = new WorkFileImpl(formalWorkId, baseFileName, FileType.USER, FileVersion.ONE);

                //step-4: create LinkFileConverter object
                try (BufferedReader br = new BufferedReader(new InputStreamReader(userFile.open(), "utf-8"))) {
                    // The converter reads the stored user file as UTF-8 through the reader opened
                    // above, and both reader and stream close when their try blocks end.
                    LinkFileConverter linkFileConverter = new LinkFileConverter(convertFileInformation, br);

                    //step-5: convert user uploaded file to turtle format
                    boolean turtleVersion = true;
                    // The booleans below are passed by position to convertLinkFile, so their order
                    // must match its parameters; only turtleVersion and excePortVersion are
                    // enabled.
                    boolean trigVersion = false;
                    boolean numericCheck = false;
                    boolean catVertexNameWriteFlag = false;
                    boolean htmlVersion = false;
                    boolean excePortVersion = true;
                    boolean userCSVFileCopyFlag = false;
                    // Output targets come from the WorkFile entries inside convertFileInformation,
                    // not from the reader.
                    linkFileConverter.convertLinkFile(turtleVersion, trigVersion, numericCheck, catVertexNameWriteFlag, htmlVersion, excePortVersion, userCSVFileCopyFlag);
                }
            }
        }
    }

    /**
     * Returns null when any argument is missing; createExtraFiles applies the same checks first,
     * so it always receives a non-null object.
     */
    private ConvertFileInformation getConverFileInformationObject(String formalWorkId, Path userUploadedFile, UserUploadedFileType userUploadedFileType, String baseFileName) throws ParseException {
        ConvertFileInformation convertFileInformation = null;

        if (StringUtils.isNotBlank(formalWorkId) && userUploadedFile != null && userUploadedFileType != null && StringUtils.isNotBlank(baseFileName)) {
            WorkFile userHTMLFile = new WorkFileImpl(formalWorkId, baseFileName, FileType.HTML, FileVersion.ONE);
            WorkFile userExcelFile = new WorkFileImpl(formalWorkId, baseFileName, FileType.USER_EXCEL, FileVersion.ONE);
            WorkFile userFile = new WorkFileImpl(formalWorkId, baseFileName, FileType.USER, FileVersion.ONE);

            // Positional constructor: only the base name, the USER file, the HTML file, the
            // USER_EXCEL file and the formal work id are filled, and every other slot is null.
            convertFileInformation = new ConvertFileInformation(baseFileName, userFile, null, null, null, null, null, null, userHTMLFile, null, null, userExcelFile, null, formalWorkId);
        }
        return convertFileInformation;
    }

    /**
     * The steps must run in this order. The zip is downloaded into tmpDirLocation and unzipped
     * there, so getDMDItemDataFilePath can find item-data.json inside that same directory.
     */
    private SBTAPIUploadingFile getSBTAPIUploadingFile(Path tmpDirLocation, Path userUploadedFile, UserUploadedFileType userUploadedFileType, String userUploadedBaseFileName, String workResourcePageUrl, UserUploadedFileSpecification userUploadedFileSpecification) throws IOException, InvalidFormatException {
        //Step-1: find the user defined DMD zip file URL
        String dmdZipFileUrl = dmdFilesLogic.getUserDefinedDMDZipFileURL(userUploadedFileSpecification.getHeaderValues());

        //Step-2: download DMD Zip file
        Path dmdZipFilePath = dmdFilesLogic.getDownloadedDMDZipFile(tmpDirLocation, dmdZipFileUrl);

        //Step-3: unzip DMD Zip file
        dmdFilesLogic.unzipDMDZipFile(tmpDirLocation, dmdZipFilePath);

        //Step-4: get the path of item-data.json
        Path dmdItemDataJsonFile = dmdFilesLogic.getDMDItemDataFilePath(tmpDirLocation);

        //Step-5: read each json object
        Path mappingJsonFile = null;
        // Stays null if the file type is neither MS_EXCEL nor TSV, because
        // getPreparedFileForUpload returns null for other types.
        Path preparedUplodingFile = null;
        // item-data.json stays open while both the mapping file and the prepared upload file are
        // built, and it closes before the result object is created.
        try (InputStream is = Files.newInputStream(dmdItemDataJsonFile)) {
            //step-5.1: read all contents and store it in a list
            List<ItemDataJsonFieldInfo> itemDataJsonFieldInfoList = dmdFilesLogic.getReadedAllItemDataJsonContent(is);

            //step-5.2: get prepared propery header list
            List<String> preparedPropHeaderNames = getPreparedPropHeaderNames(userUploadedFileSpecification, itemDataJsonFieldInfoList);

            //Step-6: create mapping.json file
            String baseUrl = "";
            // Chooses the mapping base URL by subject style. A literal subject uses the work
            // resource page URL; a URL subject derives it from the user file; a namespaced subject
            // uses the header's identifier URL. If none applies, the base URL stays the empty
            // string.
            if (userUploadedFileSpecification.isSubjectLiteral()) {
                baseUrl = workResourcePageUrl;
            } else if (userUploadedFileSpecification.isSubjectIsURL()) {
                baseUrl = sbtapiMappingFileGenerationLogic.getMappingJsonBaseURL(tmpDirLocation, userUploadedFile, userUploadedFileType);
            } else if (userUploadedFileSpecification.isSubjectWithNameSpace()) {
                baseUrl = userUploadedFileSpecification.getNsIdentifierURL(); //user uploaded file (excel or tsv file)
            }
            // The same preparedPropHeaderNames list feeds both the mapping file and the prepared
            // upload file in step 7, which keeps their columns consistent.
            mappingJsonFile = sbtapiMappingFileGenerationLogic.generateMappingJsonFile(tmpDirLocation, baseUrl, itemDataJsonFieldInfoList, preparedPropHeaderNames);

            //Step-7: prepare uploading file
            preparedUplodingFile = getPreparedFileForUpload(tmpDirLocation, userUploadedFile, workResourcePageUrl, userUploadedFileType, userUploadedBaseFileName, userUploadedFileSpecification, preparedPropHeaderNames);
        }

        //Step-8: generate and return SBTAPIUploadingFile object
        return new SBTAPIUploadingFile(preparedUplodingFile, dmdZipFilePath, mappingJsonFile);
    }

    /**
     * Returns null if either argument is null, and throws if the properties header cannot be
     * found.
     */
    private List<String> getPreparedPropHeaderNames(UserUploadedFileSpecification userUploadedFileSpecification, List<ItemDataJsonFieldInfo> itemDataJsonFieldInfoList) {
        List<String> preparedPropHeaderNames = null;
        if (userUploadedFileSpecification != null && itemDataJsonFieldInfoList != null) {
            //step-1: get all propery header
            UserUploadedDataFileHeaderValue userUploadedDataFileHeaderValue = UserUploadedFileUtil.getPropertiesHeader(userUploadedFileSpecification.getHeaderValues());

            // A missing properties header is fatal here. handleUserFileWithSBTApi has already
            // checked for it before reaching this point.
            if (userUploadedDataFileHeaderValue == null) {
                throw new RuntimeException("Unable to read/find upladed file property header names");
            } else {
                //step-2: get prepared propery header list
                preparedPropHeaderNames = SBTAPIUploadingTableFilePreparingUtil.getPreparedPropertyHeadreValues(userUploadedDataFileHeaderValue.getValues(), itemDataJsonFieldInfoList);
            }
        }
        return preparedPropHeaderNames;
    }

    /**
     * Each stage runs only if the previous one succeeded and adds at most one error. The codes
     * are: 10007 when the header URL is absent, 10008 when the download throws, 10009 when
     * unzipping throws, 10010 when item-data.json does not exist, and 10015 when it has no subject
     * column.
     */
    private void validateUserInputFile(Path tempDirLocation, List<UserUploadedDataFileHeaderValue> allHeaders, SBTAPIFileEligibilityReport sbtapiFileEligibilityReport) throws IOException {
        // If any argument is null, nothing is checked and no error is added.
        if (tempDirLocation != null && allHeaders != null && sbtapiFileEligibilityReport != null) {
            boolean isDMDZipFileUrlExists = sbtapiInputUserFileValidator.isDMDZipFileURLExists(allHeaders);

            if (isDMDZipFileUrlExists) {
                String dmdZipFileUrl = dmdFilesLogic.getUserDefinedDMDZipFileURL(allHeaders);

                //Get the dmd zip file
                Path dmdZipFile = null;
                // An I/O failure here is recorded rather than thrown; dmdZipFile stays null and
                // the unzip stage is skipped.
                try {
                    dmdZipFile = dmdFilesLogic.getDownloadedDMDZipFile(tempDirLocation, dmdZipFileUrl);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    sbtapiFileEligibilityReport.addErrorDetails(10008, dmdZipFileUrl);
                }

                if (dmdZipFile != null) {
                    //Unzip dmd zip file
                    Path dmdItemDataJsonFile = null;
                    Path extractedZipFilePath = null;
                    // As with the download, an unzip failure leaves extractedZipFilePath null and
                    // ends validation after recording 10009.
                    try {
                        extractedZipFilePath = dmdFilesLogic.unzipDMDZipFile(tempDirLocation, dmdZipFile);
                    } catch (IOException ex) {
                        sbtapiFileEligibilityReport.addErrorDetails(10009, dmdZipFileUrl);
                        ex.printStackTrace();
                    }

                    if (extractedZipFilePath != null) {
                        //Reading item-data.json
                        dmdItemDataJsonFile = dmdFilesLogic.getDMDItemDataFilePath(tempDirLocation);
                        // A null path ends validation without adding any error; only a path to a
                        // file that does not exist records 10010.
                        if (dmdItemDataJsonFile != null) {
                            if (Files.exists(dmdItemDataJsonFile)) {
                                //reading item-data in order to determine whether the item data file has #subject column information
                                try (InputStream is = Files.newInputStream(dmdItemDataJsonFile)) {
                                    //read all contents and store it in a list
                                    List<ItemDataJsonFieldInfo> itemDataJsonFieldInfoList = dmdFilesLogic.getReadedAllItemDataJsonContent(is);

                                    ItemDataJsonFieldInfo subjectColumnFieldInfo = SBTAPIUploadingTableFilePreparingUtil.getSubjectColumnFieldInfo(itemDataJsonFieldInfoList);
                                    // A missing subject column is recorded against
                                    // "item-data.json" rather than against the user file.
                                    if (subjectColumnFieldInfo == null) {
                                        sbtapiFileEligibilityReport.addErrorDetails(10015, "item-data.json");
                                    }
                                }
                            } else {
                                //Error: item-data.json file not found
                                sbtapiFileEligibilityReport.addErrorDetails(10010, "item-data.json");
                            }
                        }
                    }
                }
            } else {
                // Reached when the validator finds no DMD zip URL among the headers, even though
                // the caller saw a DMD zip header.
                sbtapiFileEligibilityReport.addErrorDetails(10007, "#dmdzipfile");
            }
        }
    }


    /* -----------------------------------------------------------------------
     * private methods
     * -----------------------------------------------------------------------
     */
    private Path getGeneratedTempDirectory(Path dirLocation) throws IOException {
        // Returns null for a null base directory. Otherwise it returns a subdirectory named
        // "<current millis>-<random UUID>", so two requests in the same millisecond still get
        // separate directories.
        Path generadtedTmpDirPath = null;
        if (dirLocation != null) {
            //step-1: generate path, unique even for requests in the same millisecond
            generadtedTmpDirPath = dirLocation.resolve(System.currentTimeMillis() + "-" + UUID.randomUUID());

            //setp-2: create temp directory
            if (!Files.exists(generadtedTmpDirPath)) {
                // createDirectories also creates any missing parents of dirLocation, so the base
                // directory need not exist beforehand.
                Files.createDirectories(generadtedTmpDirPath);
            }
        }
        return generadtedTmpDirPath;
    }

    /**
     * String overload: a null, empty or whitespace-only location yields null instead of a path.
     */
    private Path getGeneratedTempDirectory(String dirLocation) throws IOException {
        Path generadtedTmpDirPath = null;
        if (StringUtils.isNotBlank(dirLocation)) {
            generadtedTmpDirPath = getGeneratedTempDirectory(Paths.get(dirLocation));
        }
        return generadtedTmpDirPath;
    }

    /**
     * Takes ownership of the stream and closes it after parsing. When either argument is null it
     * returns null and leaves the stream open.
     */
    private UserUploadedFileSpecification getUserUploadedFileAllHeaders(InputStream userUpladedFileIs, UserUploadedFileType userUploadedFileType) throws InvalidFormatException, IOException {
        UserUploadedFileSpecification userUploadedFileSpecification = null;
        if (userUpladedFileIs != null && userUploadedFileType != null) {
            try (InputStream is = userUpladedFileIs) {
                // Only MS_EXCEL and TSV are supported; any other type throws after the stream is
                // closed.
                if (userUploadedFileType == UserUploadedFileType.MS_EXCEL) {
                    userUploadedFileSpecification = UserUploadedExcelFileUtil.getExcelFileSpecification(is);
                } else if (userUploadedFileType == UserUploadedFileType.TSV) {
                    userUploadedFileSpecification = UserUploadedTSVFileUtil.getTSVFileSpecification(is);
                } else {
                    throw new RuntimeException(userUploadedFileType + " is unknown to the system");
                }
            }
        }

        return userUploadedFileSpecification;
    }

    /**
     * Returns null for a missing directory, path or blank base name, and for any file type other
     * than MS_EXCEL or TSV.
     */
    private Path getPreparedFileForUpload(Path dirLocation, Path userUploadedFilePath, String workResourceUrl, UserUploadedFileType userUploadedFileType, String baseFileName, UserUploadedFileSpecification userUploadedFileSpecification, List<String> preparedPropHeaderNames) throws InvalidFormatException, IOException {
        Path preparedFile = null;
        if (dirLocation != null && userUploadedFilePath != null && StringUtils.isNotBlank(baseFileName)) {
            if (userUploadedFileType == UserUploadedFileType.MS_EXCEL) {
                preparedFile = sbtApiUploadingTabularFilePreparingLogic.prepareExcelFileForUpload(dirLocation, workResourceUrl,
                        userUploadedFilePath, baseFileName,
                        userUploadedFileSpecification, preparedPropHeaderNames);
            } else if (userUploadedFileType == UserUploadedFileType.TSV) {
                preparedFile = sbtApiUploadingTabularFilePreparingLogic.prepareTSVFileFileForUpload(dirLocation, workResourceUrl,
                        userUploadedFilePath, baseFileName,
                        userUploadedFileSpecification, preparedPropHeaderNames);
            }
        }
        return preparedFile;
    }

    /**
     * Returns null if either the handling parameter or the uploading file is null.
     */
    private SBTAPIFileUploadingParameter getSBTAPIFileUploadingParameterObj(SBTAPIFileHandlingParameter sbtapiFileHandlingParameter, Path tmpDirLocation, SBTAPIUploadingFile sbtapiUploadingFile) throws IOException {
        SBTAPIFileUploadingParameter sbtapiFileUploadingParameter = null;
        if (sbtapiFileHandlingParameter != null && sbtapiUploadingFile != null) {
            // The uploader receives the same temp directory that holds the zip, mapping.json and
            // prepared file, and the result base name is the uploading base file name.
            sbtapiFileUploadingParameter = SBTAPIFileUploadingParameter.builder()
                    .withDirLocation(tmpDirLocation)
                    .withLinkMailUsers(sbtapiFileHandlingParameter.getLinkMailUsers())
                    .withRequestingFileTypes(sbtapiFileHandlingParameter.getRequestingFileTypes())
                    .withResultBaseFileName(sbtapiFileHandlingParameter.getUploadingBaseFileName())
                    .withSbtapiUploadingFile(sbtapiUploadingFile)
                    .withSBTAPIUrl(sbtapiFileHandlingParameter.getSBTAPIUrl())
                    .withWorkId(sbtapiFileHandlingParameter.getWorkId())
                    .withWorkUrl(sbtapiFileHandlingParameter.getWorkUrl())
                    .build();
        }

        return sbtapiFileUploadingParameter;
    }

}
